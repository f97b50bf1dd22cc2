/*
 * The whole UI is built in code: a bar with Back, a title and Done over a frame that holds the
 * album list, the photo grid and an empty message, and only one of the three is visible at a time.
 * onCreate asks for the read permission when the platform needs one. loadAlbums then runs, either
 * at once or after the permission answer, and fills mAlbums from MediaStore. Picking an album
 * fills the grid, and a non-null mOpenAlbum marks grid mode, which drives the title and what back
 * does. mSelected gathers ticked paths from every album until Done joins them.
 */
package com.obrovel.photoaibum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.photoaibum.adapter.PhotoAdappter;
import com.obrovel.photoaibum.entities.PhotoAibum;
import com.obrovel.photoaibum.entities.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks images from the device. It lists the albums (MediaStore buckets), shows an album's images
 * in a grid where a tap ticks or unticks one, and on "Done" returns the ticked images' file paths,
 * in the order they were ticked, to its caller as one comma-joined String extra "paths"
 * (RESULT_OK). Back from the grid returns to the album list; back from the list cancels.
 */
public class PhotoAlbumActivity extends Activity {

	/**
	 * Key under which the caller reads the joined paths from the result.
	 */
	private static final String EXTRA_PATHS = "paths";
	/**
	 * Matched in onRequestPermissionsResult to tell this request apart.
	 */
	private static final int REQUEST_READ_IMAGES = 1;

	/**
	 * Same order as mAlbumAdapter's rows, so a list position indexes straight into it; loadAlbums
	 * rebuilds both together.
	 */
	private List<PhotoAibum> mAlbums = new ArrayList<PhotoAibum>();
	/**
	 * Ticked paths in tick order, kept while the user moves between albums.
	 */
	private List<String> mSelected = new ArrayList<String>();
	/**
	 * Album shown in the grid, or null while the album list is shown; updateBar and onBackPressed
	 * branch on it.
	 */
	private PhotoAibum mOpenAlbum;

	private TextView mTitle;
	private Button mDoneButton;
	private ListView mAlbumList;
	private GridView mPhotoGrid;
	private TextView mEmpty;
	private ArrayAdapter<String> mAlbumAdapter;
	private PhotoAdappter mPhotoAdapter;

	/**
	 * Starts the picker for a result; the caller's onActivityResult gets requestCode back with the
	 * paths extra after Done.
	 */
	public static void launcher(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, PhotoAlbumActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before loadAlbums, which fills mAlbumAdapter and switches
		// visibilities.
		setContentView(buildViews());
		String permission = readImagesPermission();
		// A null permission (below API 23) or one already granted loads at once; otherwise loading
		// waits for the permission answer.
		if (permission != null && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		} else {
			loadAlbums();
		}
	}

	/** The permission that lets this app read other apps' images, or null below Android 6. */
	private static String readImagesPermission() {
		// From API 33, images need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 33) {
			return Manifest.permission.READ_MEDIA_IMAGES;
		}
		if (Build.VERSION.SDK_INT >= 23) {
			return Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			// Without the permission the query finds nothing and the empty message shows.
			loadAlbums();
		}
	}

	private View buildViews() {
		// dp values become pixels by density: 8 dp on a density-2 screen gives 16 px of padding.
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		Button backButton = new Button(this);
		backButton.setText("Back");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same path as the system back key, so it leaves the grid or cancels from the
				// list.
				onBackPressed();
			}
		});
		bar.addView(backButton);
		mTitle = new TextView(this);
		mTitle.setTextColor(Color.parseColor("#333333"));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setGravity(Gravity.CENTER);
		// Zero width with weight 1 gives the title all the room between the two buttons.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mDoneButton = new Button(this);
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// With nothing ticked, TextUtils.join gives an empty string, so Done still returns
				// RESULT_OK.
				data.putExtra(EXTRA_PATHS, TextUtils.join(",", mSelected));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		bar.addView(mDoneButton);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		mAlbumList = new ListView(this);
		// Rows are the "name (count)" strings built in loadAlbums; the override only recolours the
		// text, which works because simple_list_item_1 is a single TextView.
		mAlbumAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.parseColor("#333333"));
				return view;
			}
		};
		mAlbumList.setAdapter(mAlbumAdapter);
		mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because mAlbums and the adapter rows are rebuilt together in the same
				// order.
				openAlbum(mAlbums.get(position));
			}
		});
		content.addView(mAlbumList);

		mPhotoGrid = new GridView(this);
		mPhotoGrid.setNumColumns(3);
		mPhotoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index the open album's image list, the same album the grid
				// adapter was built from.
				PhotoItem photo = mOpenAlbum.getBitList().get(position);
				photo.setSelect(!photo.isSelect());
				if (photo.isSelect()) {
					mSelected.add(photo.getPath());
				} else {
					// Removes the path by equality, not by position.
					mSelected.remove(photo.getPath());
				}
				// Redraws the tick boxes; updateBar then refreshes the count on Done.
				mPhotoAdapter.notifyDataSetChanged();
				updateBar();
			}
		});
		// Starts hidden; openAlbum and showAlbumList swap which view is visible.
		mPhotoGrid.setVisibility(View.GONE);
		content.addView(mPhotoGrid);

		mEmpty = new TextView(this);
		mEmpty.setText("No images");
		mEmpty.setTextColor(Color.parseColor("#888888"));
		mEmpty.setGravity(Gravity.CENTER);
		mEmpty.setVisibility(View.GONE);
		content.addView(mEmpty);
		// Height 0 with weight 1 makes the content fill whatever the bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// Shows "Albums" and "Done (0)" before any data arrives.
		updateBar();
		return root;
	}

	/** Reads the device's images, newest first, grouped by bucket in the order buckets first appear. */
	private void loadAlbums() {
		Map<String, PhotoAibum> byBucket = new LinkedHashMap<String, PhotoAibum>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			// No selection, so every image row is read, newest modification first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// The result is one comma-joined string, so a path holding a comma cannot be
					// returned.
					if (TextUtils.isEmpty(path) || path.contains(",")) {
						continue;
					}
					String bucketId = cursor.getString(1);
					String bucketName = cursor.getString(2);
					// Rows without a bucket id are gathered into one shared album.
					String key = bucketId == null ? "" : bucketId;
					PhotoAibum album = byBucket.get(key);
					if (album == null) {
						// The album takes its name from the first row of its bucket, falling back
						// to "Images" when that name is missing.
						album = new PhotoAibum(TextUtils.isEmpty(bucketName) ? "Images" : bucketName);
						byBucket.put(key, album);
					}
					album.getBitList().add(new PhotoItem(path));
				}
			}
		} catch (SecurityException e) {
			// No permission to read images: no albums.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// LinkedHashMap keeps first-seen order, and rows come newest first, so for rows in buckets
		// A, B, A the list shows A (2) then B (1).
		mAlbums = new ArrayList<PhotoAibum>(byBucket.values());
		// clear and add each notify the list view.
		mAlbumAdapter.clear();
		for (PhotoAibum album : mAlbums) {
			mAlbumAdapter.add(album.getName() + " (" + album.getBitList().size() + ")");
		}
		// Also shows the empty message instead of the list when no album was found.
		showAlbumList();
	}

	private void openAlbum(PhotoAibum album) {
		mOpenAlbum = album;
		mPhotoAdapter = new PhotoAdappter(this, album, null);
		mPhotoGrid.setAdapter(mPhotoAdapter);
		mAlbumList.setVisibility(View.GONE);
		mPhotoGrid.setVisibility(View.VISIBLE);
		// An album only exists once a row was added to it, so an open album always has images and
		// the empty message stays hidden.
		mEmpty.setVisibility(View.GONE);
		updateBar();
	}

	private void showAlbumList() {
		// Clearing this is what makes the next back press cancel instead of leaving the grid.
		mOpenAlbum = null;
		mPhotoGrid.setVisibility(View.GONE);
		mAlbumList.setVisibility(mAlbums.isEmpty() ? View.GONE : View.VISIBLE);
		mEmpty.setVisibility(mAlbums.isEmpty() ? View.VISIBLE : View.GONE);
		updateBar();
	}

	private void updateBar() {
		mTitle.setText(mOpenAlbum == null ? "Albums" : mOpenAlbum.getName());
		mDoneButton.setText("Done (" + mSelected.size() + ")");
	}

	@Override
	public void onBackPressed() {
		// From the grid, back returns to the album list and keeps every tick.
		if (mOpenAlbum != null) {
			showAlbumList();
		} else {
			// Cancelling returns no data and drops every tick.
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
}
