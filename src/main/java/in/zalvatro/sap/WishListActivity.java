/*
 * Lists locally saved items from localDb in pages of 50 with Previous and Next buttons, shows an
 * item's stored image at 250×250 with pinch zoom when tapped, and offers a context menu whose
 * Delete entry removes the database row and its image file. onCreate builds myArrList once from
 * SelectAllData, dropping rows whose image file is missing, then progressShowData computes
 * indexRowStart and the page count, sets the buttons and installs a fresh myAdapter. Every list
 * position is offset by indexRowStart to reach its myArrList entry. After a delete the activity
 * finishes and restarts itself so the list is rebuilt.
 */
package in.zalvatro.sap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.imagezoom.ImageAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WishListActivity extends BaseMenu
{
	public int currentPage = 1;
	public int displayPerPage = 50;
	public Button btnNext, btnPre;
	/**
	 * Index in myArrList of the first row on the current page; recomputed by progressShowData.
	 */
	public int indexRowStart = 0;
	public int indexRowEnd = 0;
	public int TotalRows = 0;
	ArrayList<HashMap<String, String>> myArrList;
	public ListView gridV;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewfav);
		gridV = (ListView) findViewById(R.id.listview1);
		TextView view1 = (TextView) findViewById(R.id.textView1);
		btnNext = (Button) findViewById(R.id.button2);
		btnNext.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// No bounds check here; progressShowData disables Next on the last page and
				// Previous on the first, which keeps currentPage in range.
				currentPage++;
				progressShowData();
			}
		});
		btnPre = (Button) findViewById(R.id.button1);
		btnPre.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				currentPage--;
				progressShowData();
			}
		});
		localDb myDb = new localDb(this);
		myArrList = new ArrayList<HashMap<String, String>>();
		String[][] arrData = myDb.SelectAllData();
		// With no stored rows the custom "No Items" toast shows and myArrList stays empty;
		// progressShowData still runs, giving one empty page.
		if (arrData == null)
		{
			Toast msg = Toast.makeText(getApplicationContext(), R.string.app_name, Toast.LENGTH_LONG);
			LayoutInflater msginflater = getLayoutInflater();
			View msglayout = msginflater.inflate(R.layout.tasty_toast, (ViewGroup) findViewById(R.id.tastyLayout));
			TextView lbl = (TextView) msglayout.findViewById(R.id.textView1);
			lbl.setText("No Items");
			msg.setView(msglayout);
			msg.show();
		} else
		{
			for (int i = 0; i <= arrData.length - 1; i++)
			{
				final HashMap<String, String> map = new HashMap<String, String>();
				// Column 4 is the image path; rows whose file is gone are skipped, so list indices
				// need not match database order and deletes use the ItemID from column 0.
				final String imagePath = arrData[i][4].toString();
				File imgFil = new File(imagePath);
				if (imgFil.exists())
				{
					map.put("ItemID", arrData[i][0]);
					map.put("AdId", arrData[i][1]);
					map.put("Name", arrData[i][2]);
					map.put("AdDesc", arrData[i][3]);
					map.put("ImagePath", arrData[i][4]);
					myArrList.add(map);
				}
			}
		}
		progressShowData();
		// One builder is reused for every tap; each tap sets a fresh view, title and button before
		// showing.
		final AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		registerForContextMenu(gridV);
		gridV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				View layout = inflater.inflate(R.layout.custom_fullimage_dialog, (ViewGroup) findViewById(R.id.layout_root));
				ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
				TextView des = (TextView) layout.findViewById(R.id.textView1);
				// position counts within the visible page, so indexRowStart is added to reach the
				// full list.
				des.setText(myArrList.get(indexRowStart + position).get("AdDesc"));
				String strPath = myArrList.get(indexRowStart + position).get("ImagePath");
				Bitmap bitmap = BitmapFactory.decodeFile(strPath);
				int width = 250;
				int height = 250;
  				// Scaled to a fixed 250×250 whatever the source's aspect ratio.
  				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				image.setImageBitmap(resizedbitmap);
				usingSimpleImage(image);
				imageDialog.setIcon(android.R.drawable.btn_star_big_on);
				imageDialog.setTitle(myArrList.get(indexRowStart + position).get("Name"));
				imageDialog.setView(layout);
				imageDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int which)
					{
						dialog.dismiss();
					}
				});
				imageDialog.create();
				imageDialog.show();
			}
		});
	}

	public void progressShowData()
	{
		TotalRows = myArrList.size();
		// For page 3 with 50 per page this gives 50*3-50 = 100.
		this.indexRowStart = this.displayPerPage * this.currentPage - this.displayPerPage;
		int TotalPage;
		// Ceiling division with at least one page: 0 or 50 rows give 1, 100 rows give 2, 120 rows
		// give 120/50+1 = 3.
		if (TotalRows <= displayPerPage)
		{
			TotalPage = 1;
		}
		else if (TotalRows % this.displayPerPage == 0)
		{
			TotalPage = TotalRows / this.displayPerPage;
		}
		else
		{
			TotalPage = TotalRows / this.displayPerPage + 1;
		}
		if (this.currentPage >= TotalPage)
		{
			this.btnNext.setEnabled(false);
		}
		else
		{
			this.btnNext.setEnabled(true);
		}
		if (this.currentPage <= 1)
		{
			this.btnPre.setEnabled(false);
		}
		else
		{
			this.btnPre.setEnabled(true);
		}
		// A new adapter is set instead of notifying the old one, so the list redraws with the new
		// page's slice.
		this.gridV.setAdapter(new myAdapter(this));
	}

	public class myAdapter extends BaseAdapter
	{
		private Context context;

		public myAdapter(final Context c)
		{
			context = c;
		}

		public int getCount()
		{
			// Rows left from indexRowStart, capped at one page; on page 3 of 120 rows this is
			// 120-100 = 20.
			return (displayPerPage > TotalRows - indexRowStart) ? (TotalRows - indexRowStart) : displayPerPage;
		}

		public Object getItem(final int position)
		{
			// Returns the position itself rather than the row's map.
			return position;
		}

		public long getItemId(final int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			
			final  LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			if (convertView == null)
			{
				v = vi.inflate(R.layout.wishlist, null);
			}
 			final TextView ItemID = (TextView) v.findViewById(R.id.textView1);
 			ItemID.setText(myArrList.get(indexRowStart + position).get("Name"));
 			final TextView Name = (TextView) v.findViewById(R.id.textView2);
 			Name.setText(myArrList.get(indexRowStart + position).get("AdDesc"));
  			return v;
		}
	}

	/**
	 * MAX_ZOOM and MIN_ZOOM are static, so these limits apply to every ImageAttacher, not just
	 * this one.
	 */
	public void usingSimpleImage(final ImageView imageView)
	{
		final ImageAttacher mAttacher = new ImageAttacher(imageView);
		ImageAttacher.MAX_ZOOM = 2.0F;
		ImageAttacher.MIN_ZOOM = 0.5F;
		final MatrixChangeListener mMaListener = new MatrixChangeListener();
		mAttacher.setOnMatrixChangeListener(mMaListener);
		final PhotoTapListener mPhotoTap = new PhotoTapListener();
		mAttacher.setOnPhotoTapListener(mPhotoTap);
	}

	private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener
	{
		public void onPhotoTap(final View view, final float x, final float y)
		{
		}
	}

	private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener
	{
		public void onMatrixChanged(final RectF rect)
		{
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		// Each item's id is its index in CmdMenu, which onContextItemSelected uses to look the
		// command name back up.
		final String[] menuItems = getResources().getStringArray(R.array.CmdMenu);
		for (int i = 0; i < menuItems.length; i++)
		{
			menu.add(0, i, i, menuItems[i]);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int menuItemIndex = item.getItemId();
		final String[] menuItems = getResources().getStringArray(R.array.CmdMenu);
		final String CmdName = menuItems[menuItemIndex];
		// info.position is relative to the visible page, so indexRowStart is added as in the click
		// handler.
		final String MemID = myArrList.get(indexRowStart + info.position).get("ItemID").toString();
		final String fileName = myArrList.get(indexRowStart + info.position).get("ImagePath").toString();
		if ("Edit".equals(CmdName))
		{
		}
		else if ("Delete".equals(CmdName))
		{
			localDb myDb = new localDb(this);
			// The image file is deleted only when at least one database row was removed.
			if (myDb.DeleteData(MemID) > 0L)
			{
				// ImagePath is the full path of the stored image
				File myFile = new File(fileName);
				myFile.delete();
				Toast.makeText(this, "Delete Data Successfully", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, "Delete Data Failed.", Toast.LENGTH_LONG).show();
			}
			// Finishing and restarting reloads the list from the database instead of editing
			// myArrList in place.
			finish();
			Intent intent1 = new Intent(this, WishListActivity.class);
			startActivity(intent1);
		}
		return true;
	}
}
