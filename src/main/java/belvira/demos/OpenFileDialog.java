/*
 * Build it with a context, a filter and a listener, then call show; each call rescans the folder
 * and builds a new dialog with its files sorted by path.
 */
package belvira.demos;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

/**
 * Lists the files of the external storage folder that pass the filter, and hands the path of the
 * chosen one to the listener.
 */
public class OpenFileDialog
{
	public interface OnFileSelectedListener
	{
		void onFileSelected(String selectedFile);
	}

	private final Context mContext;
	private final FileFilter mFilter;
	private final OnFileSelectedListener mListener;

	public OpenFileDialog(Context context, FileFilter filter, OnFileSelectedListener listener)
	{
		mContext = context;
		mFilter = filter;
		mListener = listener;
	}

	public void show()
	{
		File[] found = Environment.getExternalStorageDirectory().listFiles(mFilter);
		// listFiles gives null when the folder can't be listed; the empty array then shows a
		// dialog with no items.
		final File[] files = found != null ? found : new File[0];
		Arrays.sort(files);

		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();

		new AlertDialog.Builder(mContext)
			.setTitle("Open File")
			.setItems(names, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// which indexes names, built in the same order as files, so it picks the file
					// that was tapped.
					mListener.onFileSelected(files[which].getAbsolutePath());
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
