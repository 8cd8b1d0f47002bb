package belvira.demos;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows messages to the user in a simple alert dialog.
 */
public class Messager
{
	/**
	 * Shows message in a dialog with an OK button. A null title shows no title.
	 */
	public static void showError(Context context, String message, String title)
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
