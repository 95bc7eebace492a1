/*
 * Shows the regular files of one directory as a grid of square thumbnail images. setDirectory
 * stores a directory and initAdapter rebuilds the AdapterEx list of FileInfo entries from it,
 * keeping visible regular files whose names end with one of the filter suffixes, or every such
 * file when no filter is set. getView decodes each file into a Bitmap the first time it is shown,
 * keeps it in mThumbnailBitmapCache under its absolute path, and hides cells whose file cannot be
 * decoded. Taps play a click sound and go on to the listener from setCallback; setFilter only
 * takes effect at the next initAdapter.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.veltedor.android.gles2.GLES2IF;

public class ThumbnailCollectionView extends GridView {
	private final static String TAG = "ThumbnailCollectionView";

	protected Context mContext = null;
	protected File mDirectory = null;
	protected String[] mFilter = null;
	protected AdapterEx mAdapter = null;
	protected View.OnClickListener mCallbackListener = null;
	/**
	 * Replaced in init by 42 on phones or 64 otherwise; onMeasure multiplies it by the display
	 * density to get pixels.
	 */
	protected int mCellWidth = 50;

	/**
	 * Shared by all cells and keyed by absolute path, so a file decoded once is reused when its
	 * cell is recycled or redrawn.
	 */
	protected BitmapCache mThumbnailBitmapCache = new BitmapCache();

	public ThumbnailCollectionView(Context context) {
		super(context);
		init(context);
	}
	public ThumbnailCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ThumbnailCollectionView(Context context,  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * A null or non-directory argument is ignored, leaving the previous directory and list
	 * unchanged.
	 */
	public void setDirectory(File directory) {
		if((directory != null) && directory.isDirectory()) {
			mDirectory = directory;
			initAdapter();
		}
	}
	public File getDirectory() {
		return mDirectory;
	}
	/**
	 * Every constructor calls this, so the adapter exists before any directory is set.
	 */
	protected void init(Context context) {
		mContext = context;
		mAdapter = new AdapterEx();

		if (Misc.IsPhone(mContext) == true) {
			mCellWidth = 42;
		} else {
			mCellWidth = 64;
		}
	}
	public void setCallback(View.OnClickListener listener) {
		mCallbackListener = listener;
	}

	public void setFilter(String[] filter) {
		mFilter = filter;
	}

	/**
	 * The position is passed unchecked to ArrayAdapter.getItem, which throws for an index outside
	 * the list.
	 */
	public FileInfo getFileInfo(int position) {
		FileInfo fileinfo = null;
		if(mAdapter != null) {
			fileinfo = mAdapter.getItem(position);
		}
		return fileinfo;
	}

	protected View.OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// SEを鳴らす.
			v.playSoundEffect(SoundEffectConstants.CLICK);

			// クリックイベント処理.
			if (v instanceof ThumbnailImageView) {
				ThumbnailImageView thumbnail = (ThumbnailImageView)v;
				thumbnail.getFile();
			}

			// コールバック処理.
			if (mCallbackListener != null) {
				// The tapped ThumbnailImageView itself is passed on, so the receiver can call
				// getFile on it to learn the chosen file.
				mCallbackListener.onClick(v);
			}
		}
	};

	public class ThumbnailImageView extends AppCompatImageView {
		public File _file = null;

		public ThumbnailImageView(Context context) {
			super(context);
		}
		public void setFile(File file) {
			_file = file;
		}
		public File getFile() {
			return _file;
		}
		@Override
		public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
			float density = GLES2IF.GetDensity();
			// Example: mCellWidth 64 at density 2.0 gives 128 px per side; a density of zero or
			// below falls back to 1.0, giving 64 px.
			int wWidthSpecSize = (int)(mCellWidth * ((density > 0.0f) ? density : 1.0f));
			int wHeightSpecSize = (int)(mCellWidth * ((density > 0.0f) ? density : 1.0f));

			// AT_MOST caps each side at that size while still letting the image view measure
			// itself smaller.
			int wWidthMeasureSpec = MeasureSpec.makeMeasureSpec(wWidthSpecSize, MeasureSpec.AT_MOST);
			int wHeightMeasureSpec = MeasureSpec.makeMeasureSpec(wHeightSpecSize, MeasureSpec.AT_MOST);
				
			super.onMeasure(wWidthMeasureSpec, wHeightMeasureSpec);
		}
		@Override
		public void draw(final Canvas canvas) {
			// Painting white first makes transparent or uncovered areas of the cell show white.
			canvas.drawColor(Color.WHITE);
			super.draw(canvas);
		}
	}

	public class FileInfo {
		public File file = null;
		public String name = null;

		public FileInfo(File file, String filename) {
			this.file = file;
			this.name = filename;
		}
	}

	/**
	 * The list is cleared first, so an empty or unusable directory leaves an empty grid.
	 */
	public void initAdapter() {
		if(mAdapter == null) {
			mAdapter = new AdapterEx();
		}
		if(mAdapter != null) {
			mAdapter.clear();
		}

		if((mDirectory != null) && mDirectory.exists() && mDirectory.isDirectory()) {
			if (mAdapter != null) {
				// ファイル一覧を作成する.
				File[] child = mDirectory.listFiles();
				if (child != null) {
					for (int idx = 0; idx < child.length; idx++) {
						// 隠しファイルはスキップする.
						// サブディレクトリはスキップする.
						if ((child[idx].isHidden() == true) || (child[idx].isDirectory() == true) || (child[idx].isFile() == false)) {
							continue;
						}

						String filename = child[idx].getName();
						// The break adds a name matching several suffixes only once; an empty
						// filter array admits no file, unlike a null filter.
						if(mFilter != null) {
							for(int fi = 0;fi < mFilter.length;fi++) {
								// Matches only when the suffix ends the name, case sensitive.
								if(filename.endsWith(mFilter[fi])) {
									mAdapter.add(new FileInfo(child[idx], filename));
									break;
								}
							}
						} else {
							mAdapter.add(new FileInfo(child[idx], filename));
						}
					}
				}

				// リストビューに設定する.
				setAdapter(mAdapter);
				postInvalidate();
			}
		}

		mAdapter.notifyDataSetChanged();
	}
	public void setFileSuffix(ArrayList suffix) {
	}

	private class AdapterEx extends ArrayAdapter<FileInfo> {
		public AdapterEx() {
			// The layout resource 0 is never inflated because getView builds its views in code.
			super(mContext, 0);
		}
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ThumbnailImageView thumbnailImageView = null;
			FileInfo      fileinfo;
			String filepath = null;
			Bitmap bitmap = null;

			// 再利用可能なビューの有無をチェックする.
			if ((convertView != null) && (convertView instanceof ThumbnailImageView)) {
				thumbnailImageView = (ThumbnailImageView)convertView;
			}

			// 有効な位置の場合.
			if (position >= 0) {
				// 再利用可能なビューがない場合.
				if (thumbnailImageView == null) {
					// The click listener is attached only when a view is created, so views created
					// before setCallback stay without it.
					thumbnailImageView = new ThumbnailImageView(mContext);

					GLES2IF.GetDensity();

					thumbnailImageView.setFocusable(false);
					// 項目がクリックされたときのリスナーを設定する.
					if (mCallbackListener != null) {
						thumbnailImageView.setOnClickListener(mOnClickListener);
					}
				}

				// サムネイル画像を設定する.
				if (thumbnailImageView != null) {
					fileinfo = this.getItem(position);
					// If the file no longer exists, the view is returned without a new file or
					// image.
					if ((fileinfo != null) && (fileinfo.file.isFile() == true)) {
						thumbnailImageView.setFile(fileinfo.file);
						filepath = fileinfo.file.getAbsolutePath();
						if((filepath != null) && (filepath.length() > 0)) {
							// キャッシュ検索.
							bitmap = mThumbnailBitmapCache.findBitmapCache(filepath);
							if (bitmap == null) {
								// ファイルからBitmapへ変換.
								try (InputStream in = new FileInputStream(filepath)) {
									bitmap = BitmapFactory.decodeStream(in);

									if(bitmap != null) {
										mThumbnailBitmapCache.setBitmapCache(filepath, bitmap);
									}
								} catch(IOException e) {
									e.printStackTrace();
								}
							}
							if (bitmap != null) {
								thumbnailImageView.setVisibility(View.VISIBLE);
								thumbnailImageView.setImageBitmap(bitmap);
							} else {
								// An undecodable file gets a GONE cell instead of an empty white
								// square.
								thumbnailImageView.setVisibility(View.GONE);
							}
						}
					}
				}
			}

			// For a negative position with no reusable view, this returns null.
			return thumbnailImageView;
		}
	}
}
