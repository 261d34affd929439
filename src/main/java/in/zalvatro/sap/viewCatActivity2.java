package in.zalvatro.sap;

// The categories that have Local Important Numbers or Local Classifieds in the chosen place
public class viewCatActivity2 extends viewCatActivity {

	public viewCatActivity2() {
		url = "http://app.example/android/getCat1.php";
	}
}
