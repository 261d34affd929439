package in.zalvatro.sap;

// The GCM registration id that RegActivity got from GCMRegistrar
public class GCMreg {

	public String getRegistrationId() {
		return RegActivity.regId;
	}
}
