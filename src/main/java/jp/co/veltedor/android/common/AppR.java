/*
 * Re-exposes selected drawable, view, layout and string resource IDs from the application's
 * generated R class under the same names, so that common code can refer to AppR instead of a
 * specific app package. Each value is copied once, when its nested class is first initialized. The
 * fields are public static but not final, so the compiler does not treat them as constants and
 * they cannot be used as switch case labels.
 */
package jp.co.veltedor.android.common;

public class AppR {
	/**
	 * Two drawable IDs, copied under the same names as in the application R.
	 */
	public static class drawable {
		public static int icon_button_folder_01 = jp.co.veltedor.android.toyrollercoaster3d.R.drawable.icon_button_folder_01;
		public static int no_thumbnail = jp.co.veltedor.android.toyrollercoaster3d.R.drawable.no_thumbnail;
	}
	/**
	 * View IDs, copied one for one; a new view ID that common code needs must be added here as
	 * well as to the layout.
	 */
	public static class id {
		public static int button_cancel = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_cancel;
		public static int button_close = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_close;
		public static int button_documents = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_documents;
		public static int button_new = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_new;
		public static int button_no = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_no;
		public static int button_ok = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_ok;
		public static int button_sample = jp.co.veltedor.android.toyrollercoaster3d.R.id.button_sample;
		public static int checkmark_image = jp.co.veltedor.android.toyrollercoaster3d.R.id.checkmark_image;
		public static int create_time = jp.co.veltedor.android.toyrollercoaster3d.R.id.create_time;
		public static int custom_layout = jp.co.veltedor.android.toyrollercoaster3d.R.id.custom_layout;
		public static int delete_button = jp.co.veltedor.android.toyrollercoaster3d.R.id.delete_button;
		public static int dir_path = jp.co.veltedor.android.toyrollercoaster3d.R.id.dir_path;
		public static int file_dialog_toolbar_layout = jp.co.veltedor.android.toyrollercoaster3d.R.id.file_dialog_toolbar_layout;
		public static int file_name = jp.co.veltedor.android.toyrollercoaster3d.R.id.file_name;
		public static int file_size = jp.co.veltedor.android.toyrollercoaster3d.R.id.file_size;
		public static int list1 = jp.co.veltedor.android.toyrollercoaster3d.R.id.list1;
		public static int list2 = jp.co.veltedor.android.toyrollercoaster3d.R.id.list2;
		public static int message = jp.co.veltedor.android.toyrollercoaster3d.R.id.message;
		public static int thumbnail_image = jp.co.veltedor.android.toyrollercoaster3d.R.id.thumbnail_image;
		public static int webview = jp.co.veltedor.android.toyrollercoaster3d.R.id.webview;
	}
	/**
	 * Layout IDs for the alert, file and webview dialogs that common code inflates through AppR.
	 */
	public static class layout {
		public static int alert_dialog_fragment_layout_horizontal = jp.co.veltedor.android.toyrollercoaster3d.R.layout.alert_dialog_fragment_layout_horizontal;
		public static int alert_dialog_fragment_layout_vertical = jp.co.veltedor.android.toyrollercoaster3d.R.layout.alert_dialog_fragment_layout_vertical;
		public static int file_dialog_fragment_layout = jp.co.veltedor.android.toyrollercoaster3d.R.layout.file_dialog_fragment_layout;
		public static int file_dialog_header_row = jp.co.veltedor.android.toyrollercoaster3d.R.layout.file_dialog_header_row;
		public static int file_dialog_row = jp.co.veltedor.android.toyrollercoaster3d.R.layout.file_dialog_row;
		public static int file_dialog_toolbar_layout = jp.co.veltedor.android.toyrollercoaster3d.R.layout.file_dialog_toolbar_layout;
		public static int webview_dialog_layout = jp.co.veltedor.android.toyrollercoaster3d.R.layout.webview_dialog_layout;
	}
	/**
	 * Only six string IDs are mirrored here; the import and export fragments read other strings,
	 * such as label_import, straight from the application R.
	 */
	public static class string {
		public static int confirm_delete_file = jp.co.veltedor.android.toyrollercoaster3d.R.string.confirm_delete_file;
		public static int label_cancel = jp.co.veltedor.android.toyrollercoaster3d.R.string.label_cancel;
		public static int label_close = jp.co.veltedor.android.toyrollercoaster3d.R.string.label_close;
		public static int label_no = jp.co.veltedor.android.toyrollercoaster3d.R.string.label_no;
		public static int label_ok = jp.co.veltedor.android.toyrollercoaster3d.R.string.label_ok;
		public static int label_open = jp.co.veltedor.android.toyrollercoaster3d.R.string.label_open;
	}
}
