/*
 * Lists a folder as FileInfo rows. initAdapter rebuilds the row list from mDirectory and installs
 * a new adapter, so the setters take effect only on the next initAdapter call. getView reads the
 * flags each time it draws a row. Decoded thumbnails live in mThumbnailBitmapCache, which outlives
 * each adapter. A delete is confirmed in an AlertDialog, then the folder is relisted.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.veltedor.android.common.AppR;

/**
 * A folder's files, one row each with the name, size and modified time, a thumbnail when
 * setEnableThumbnailFlg is set (the file decoded as an image, else no_thumbnail) and a delete
 * button when editable. With setDirHeader a header row names the folder and stands for the folder
 * one level up, never above the top directory; with setEnableOpenDirectoryFlg directories are
 * listed too. setFilter keeps the files whose names end in one of its suffixes.
 */
public class AppFileOpenListView extends ListView {
	/**
	 * For the header row, file is the folder a tap should open: the top directory or the parent.
	 */
	public static class FileInfo {
		public File file = null;
		public boolean header = false;

		public FileInfo(File file, boolean header) {
			this.file = file;
			this.header = header;
		}
	}

	protected boolean mEditableFlg = false;
	protected boolean mDirHeader = false;
	protected boolean mEnableOpenDirectoryFlg = false;
	protected boolean mEnableThumbnailFlg = false;
	protected String[] mFilter = null;
	protected File mTopDirectory = null;
	protected File mDirectory = null;
	protected ArrayAdapter<FileInfo> mAdapter = null;
	/**
	 * The cache is keyed by absolute path and survives relisting, so redrawn rows reuse decoded
	 * thumbnails.
	 */
	protected BitmapCache mThumbnailBitmapCache = new BitmapCache();

	public AppFileOpenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Single choice mode lets getView use isItemChecked for the checkmark.
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setEditableFlg(boolean editable) {
		mEditableFlg = editable;
	}

	public void setDirHeader(boolean dirHeader) {
		mDirHeader = dirHeader;
	}

	public void setEnableOpenDirectoryFlg(boolean enable) {
		mEnableOpenDirectoryFlg = enable;
	}

	public void setEnableThumbnailFlg(boolean enable) {
		mEnableThumbnailFlg = enable;
	}

	public void setFilter(String[] filter) {
		mFilter = filter;
	}

	public void setTopDirectory(File directory) {
		mTopDirectory = directory;
	}

	public void setDirectory(File directory) {
		mDirectory = directory;
	}

	public File getDirectory() {
		return mDirectory;
	}

	public FileInfo[] getFileInfoList() {
		// initAdapter must have run first, because mAdapter starts null. Rows are returned in
		// adapter order, with the header first when there is one.
		FileInfo[] list = new FileInfo[mAdapter.getCount()];
		for (int i = 0; i < list.length; i++) {
			list[i] = mAdapter.getItem(i);
		}
		return list;
	}

	/**
	 * Lists the current folder anew, sorted by name, with no row checked.
	 */
	public void initAdapter() {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		if (mDirHeader) {
			// For example, with top /docs and current /docs/a the header points to /docs. At /docs
			// it points to /docs itself, so tapping it cannot climb above the top directory.
			list.add(new FileInfo(mDirectory.equals(mTopDirectory) ? mDirectory : mDirectory.getParentFile(), true));
		}
		// listFiles returns null for a missing or unreadable folder; the list then holds at most
		// the header.
		File[] files = mDirectory.listFiles();
		if (files != null) {
			// File.compareTo orders by path, and since every entry shares the folder, this orders
			// them by name.
			Arrays.sort(files);
			for (File f : files) {
				// Directories appear only with the open-directory flag; files appear only when
				// they pass the filter.
				if (f.isDirectory() ? mEnableOpenDirectoryFlg : isFiltered(f.getName())) {
					list.add(new FileInfo(f, false));
				}
			}
		}
		mAdapter = new FileInfoAdapter(list);
		setAdapter(mAdapter);
	}

	private boolean isFiltered(String name) {
		// A null filter keeps every file.
		if (mFilter == null) {
			return true;
		}
		for (String suffix : mFilter) {
			// endsWith is case-sensitive: with filter {".txt"}, "a.txt" is kept, while "a.TXT" and
			// "a.txt.bak" are not.
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private void confirmDelete(final File file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getContext().getString(AppR.string.confirm_delete_file) + "\n" + file.getName());
		builder.setPositiveButton(AppR.string.label_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result of delete is ignored; the folder is relisted either way.
				file.delete();
				initAdapter();
			}
		});
		builder.setNegativeButton(AppR.string.label_cancel, null);
		builder.show();
	}

	private class FileInfoAdapter extends ArrayAdapter<FileInfo> {
		public FileInfoAdapter(ArrayList<FileInfo> list) {
			// Resource 0 is given because getView inflates its own row layouts.
			super(AppFileOpenListView.this.getContext(), 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a new row.
			final FileInfo info = getItem(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (info.header) {
				View v = inflater.inflate(AppR.layout.file_dialog_header_row, parent, false);
				((TextView)v.findViewById(AppR.id.dir_path)).setText(mDirectory.getAbsolutePath());
				return v;
			}

			View v = inflater.inflate(AppR.layout.file_dialog_row, parent, false);
			((TextView)v.findViewById(AppR.id.file_name)).setText(info.file.getName());
			((TextView)v.findViewById(AppR.id.file_size)).setText(
					info.file.isFile() ? Formatter.formatFileSize(getContext(), info.file.length()) : "");
			((TextView)v.findViewById(AppR.id.create_time)).setText(
					DateFormat.getDateTimeInstance().format(new Date(info.file.lastModified())));

			ImageView thumbnail = (ImageView)v.findViewById(AppR.id.thumbnail_image);
			if (info.file.isDirectory()) {
				thumbnail.setImageResource(AppR.drawable.icon_button_folder_01);
			} else if (mEnableThumbnailFlg) {
				String path = info.file.getAbsolutePath();
				Bitmap bitmap = mThumbnailBitmapCache.findBitmapCache(path);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path);
					// Only successful decodes are cached, so a file that is not an image is
					// decoded again on every redraw.
					if (bitmap != null) {
						mThumbnailBitmapCache.setBitmapCache(path, bitmap);
					}
				}
				if (bitmap != null) {
					thumbnail.setImageBitmap(bitmap);
				} else {
					thumbnail.setImageResource(AppR.drawable.no_thumbnail);
				}
			} else {
				thumbnail.setVisibility(View.GONE);
			}

			// The checkmark reflects the ListView's checked state and refreshes only when rows are
			// redrawn.
			v.findViewById(AppR.id.checkmark_image).setVisibility(isItemChecked(position) ? View.VISIBLE : View.INVISIBLE);

			View deleteButton = v.findViewById(AppR.id.delete_button);
			// The delete button is visible only for files in an editable list; the listener is
			// attached even when the button is hidden.
			deleteButton.setVisibility((mEditableFlg && info.file.isFile()) ? View.VISIBLE : View.GONE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDelete(info.file);
				}
			});
			return v;
		}
	}
}
