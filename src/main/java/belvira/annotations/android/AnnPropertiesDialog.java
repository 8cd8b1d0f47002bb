/*
 * Builds a properties dialog for one annotation object. In onCreate it collects the object's
 * properties through AnnObjectEditor and walks them with enumEditObject, recursing into nested
 * editor maps. Each leaf property gets a widget chosen by its editor type and values table, and is
 * placed as a labelled row under a collapsible category section by addProperty. Every widget
 * writes user edits straight back through AnnPropertyInfo.setValue. On stop, a poly ruler's tick
 * mark thickness is made equal to its main stroke thickness.
 */
package belvira.annotations.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;

import java.util.Arrays;
import java.util.Map;

import belvira.LeadLengthD;
import belvira.annotations.engine.AnnMedia;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.demos.Messager;
import belvira.demos.OpenFileDialog;
import belvira.demos.Utils;

public class AnnPropertiesDialog extends Dialog
{
	/**
	 * Caps used by createEditText's input filters. Double properties keep at most 6 integer digits
	 * and 4 fraction digits. Integer properties are limited to 6 characters in total.
	 */
	private static final int MAXIMUM_INTEGER_DIGITS = 6;
	private static final int MAXIMUM_FRACTION_DIGITS = 4;

	/**
	 * Object being edited; set once in the constructor. When it is null the dialog shows only the
	 * Done button and no property rows.
	 */
	private final AnnObject mEdiObject;
	/**
	 * Parent of every category header and section. It is null until onCreate inflates the layout,
	 * so addProperty must not run before that.
	 */
	private LinearLayout mPropertiesContainer;

	public AnnPropertiesDialog(Context context, AnnObject editObject)
	{
		super(context, R.style.DialogTheme);
		mEdiObject = editObject;

		getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
		getWindow().setWindowAnimations(R.style.DialogAnimation);

		setTitle("Properties");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annotation_properties);

		mPropertiesContainer = (LinearLayout)findViewById(R.id.ann_properties_container);

		Button btnOk = (Button)findViewById(R.id.btn_properties_done);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});

		// Properties are added only here, after the container lookup above, because addProperty
		// writes into mPropertiesContainer.
		if (mEdiObject != null)
		{
			AnnObjectEditor editor = new AnnObjectEditor(mEdiObject);
			// Rows are added in the map's iteration order, and a category's section is created
			// where its first property appears.
			enumEditObject(editor.getProperties());
		}
	}

    /**
     * Runs before super.onStop so that whatever thickness the user gave the main stroke is also
     * carried by the tick marks.
     */
    @Override
    protected void onStop()
    {
        if ( mEdiObject instanceof AnnPolyRulerObject)
        {
            AnnPolyRulerObject rulerObject = (AnnPolyRulerObject)mEdiObject;

            // The tick marks' LeadLengthD is changed in place through setValue rather than
            // replaced, so anything holding that length object sees the new value.
            LeadLengthD length = rulerObject.getTickMarksStroke().getStrokeThickness();
            length.setValue(rulerObject.getStroke().getStrokeThickness().getValue());
        }
        super.onStop();
    }

	/**
	 * Recursive walk over a property map. Null or invisible entries are skipped. An entry whose
	 * editor exposes its own property map is flattened into that map's rows. Every other entry
	 * becomes one label-and-control row.
	 */
	private void enumEditObject(Map<String, AnnPropertyInfo> properties)
	{
		for (String key : properties.keySet())
		{
			AnnPropertyInfo info = properties.get(key);
			if (info != null && info.isVisible())
			{
				// Composite editors such as a stroke or a solid color brush get no row of their
				// own; only their child properties are shown, under the categories those children
				// carry.
				if (info.getEditorType() != null && info.getEditorType().getProperties() != null)
				{
					// Enumerate the editorType properties
					enumEditObject(info.getEditorType().getProperties());
					
				}
				else
				{
					AnnEditor editorType = info.getEditorType();
					View control = null;

					String[] values;

					// Color editors always offer the fixed list of color names below. Other
					// editors offer the keys of the property's values table, sorted
					// alphabetically, so the order is independent of insertion order.
					if (editorType instanceof AnnColorEditor)
					{
						values = new String[] { "Transparent", "Red", "Blue", "Green", "Yellow", "Black", "White" };
					}
					else
					{
						int count = info.getValues().keySet().size();
						values = info.getValues().keySet().toArray(new String[count]);
						Arrays.sort(values);
					}
					
					// A non-empty choice list takes precedence over the type-specific editors
					// below. Boolean editors get a two-state toggle and every other editor gets a
					// drop-down.
					if (values.length > 0)
					{
						if (editorType instanceof AnnBooleanEditor)
						{
							control = createToggleButton(info, values);
						}
						else
						{
							control = createSpinner(info, values);
						}
					}
					else if (editorType instanceof AnnStringEditor)
					{
						if (!info.isReadOnly())
							control = createEditText(info, info.getValue().toString());
						else
							control = createTextView(info.getValue().toString());
					}
					else if (editorType instanceof AnnDoubleEditor)
					{
						// createEditText installs its filters first; only the keyboard type is set
						// here. The decimal flag allows a point for doubles, and integers get
						// digits only.
						control = createEditText(info, info.getValue().toString());
						((EditText)control).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else if (editorType instanceof AnnIntegerEditor)
					{
						control = createEditText(info, info.getValue().toString());
						((EditText)control).setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if (editorType instanceof AnnPictureEditor)
					{
						control = createPictureView(info, info.getValue());
					}
					else if (editorType instanceof AnnMediaEditor)
					{
						control = createMediaView(info, info.getValue());
					}

					// The label uses the display name, which AnnPropertyInfo has already replaced
					// with the property name when the display name was empty.
					TextView textView = createTextView(info.getDisplayName());
					addProperty(info.getCategory(), control, textView);
				}
			}
		}
	}

	/**
	 * Preselects the entry whose label equals the current value, ignoring case, or whose value in
	 * the property's values table equals it; if none matches, index 0 is selected and the value
	 * is kept until the user picks an entry.
	 */
	private Spinner createSpinner(AnnPropertyInfo info, String[] values)
	{
		Object value = info.getValue();

		Spinner list = new Spinner(getContext());
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, values);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		list.setAdapter(dataAdapter);

		// Example: a current value of "red" matches the entry "Red" through the case-insensitive
		// test. A value of 2.0 matches an entry whose mapped value prints as "2.0", even when the
		// label differs.
		int valueIndex = -1;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].compareToIgnoreCase(value.toString()) == 0
					|| value.toString().equals(String.valueOf(info.getValues().get(values[i]))))
			{
				valueIndex = i;
				break;
			}
		}

		// A failed search leaves -1, which is clamped to entry 0.
		list.setSelection(Math.max(valueIndex, 0));
		// Without a match, the initial selection of entry 0 must not replace the current value.
		final boolean[] ignoreInitial = { valueIndex < 0 };
		list.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Only the first callback is checked. It is dropped when it lands on entry 0, and
				// any other first position is applied normally.
				if (ignoreInitial[0])
				{
					ignoreInitial[0] = false;
					if (pos == 0)
						return;
				}
				// The value stored is the entry's label, not its mapped value from the values
				// table. For Double properties the label is parsed, so a non-numeric label makes
				// parseDouble throw NumberFormatException.
				Object item = parent.getItemAtPosition(pos).toString();
				if (info.getType() == Double.class)
				{
					info.setValue(Double.parseDouble(item.toString()));
				}
				else
				{
					info.setValue(item);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		return list;
	}

	/**
	 * Needs at least two choices. After sorting, the first becomes the off text and the second the
	 * on text; for example "False" and "True" give off "False" and on "True". The property value
	 * must be a Boolean for the cast.
	 */
	private ToggleButton createToggleButton(final AnnPropertyInfo info, String[] values)
	{
		ToggleButton toggleButton = new ToggleButton(getContext());
		toggleButton.setTextOff(values[0]);
		toggleButton.setTextOn(values[1]);
		toggleButton.setChecked((Boolean)info.getValue());
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isChecked)
			{
				info.setValue(isChecked);
			}
		});

		return toggleButton;
	}

	private EditText createEditText(final AnnPropertyInfo info, String defValue)
	{
		EditText editText = new EditText(getContext());
		editText.setGravity(Gravity.CENTER);

		// The text is set before the watcher below is attached, so the initial value is not
		// written back to the property.
		editText.setText(defValue);
		editText.setMaxLines(1);

		if (info.getType() == Double.class)
		{
			editText.setFilters(new InputFilter[] { new InputFilter()
			{
				@Override
				public CharSequence filter(CharSequence str, int start, int end, Spanned spanned, int spanStart,
						int spanEnd)
				{
					// spanned is the text before this edit, and spanStart to spanEnd is the range
					// the new characters str will replace.
					String txt = spanned.toString();
					int ptDecimalIndex = txt.indexOf('.');
					int inputTextLength = spanned.length();

					if (ptDecimalIndex != -1)
					{
						// period 123.23
						if (spanEnd > ptDecimalIndex)
						{
							if (inputTextLength - ptDecimalIndex > MAXIMUM_FRACTION_DIGITS)
							{
								return "";
							}
						}
						else // edit before period
						{
							// Before the point, input is rejected once the integer part already
							// has 6 digits, for example "123456.7".
							if (ptDecimalIndex >= MAXIMUM_INTEGER_DIGITS)
							{
								return "";
							}
						}
					}
					else
					{
						// With no point, any input of 0 or 2 to 6 characters passes without a
						// length check. A single character is refused once the text already holds
						// 6 characters, for example typing "7" after "123456".
						if (((str.length() != 1) || (str.equals("."))) && (str.length() <= MAXIMUM_INTEGER_DIGITS))
							return null;

						if (inputTextLength >= MAXIMUM_INTEGER_DIGITS)
						{
							return "";
						}
					}

					return null;
				}
			} });
		}
		else if (info.getType() == Integer.class)
		{
			// Integers are capped only by length; the digits-only input type set by the caller
			// keeps other characters out.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAXIMUM_INTEGER_DIGITS) });
		}

		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					String text = s.toString();
					if (info.getType() == Double.class)
					{
						// Empty text, or a lone "." for doubles, stores 0, so clearing the field
						// resets the property to zero rather than leaving the old value.
						Double updatedText= (text.length() > 0 && !text.equals(".")) ? Double.parseDouble(text) : 0.0;
						info.setValue(updatedText);
					}
					else if (info.getType() == Integer.class)
					{
						Integer updatedText = (text.length() > 0) ? Integer.parseInt(text) : 0;
						info.setValue(updatedText);
					}
					else
					{
						Object oldValue = text;
						info.setValue(oldValue);
					}
				}
				catch (Exception ex)
				{
					// Unparseable text such as "-" ends here: the error is shown and the property
					// keeps its previous value.
					Messager.showError(getContext(), ex.getMessage(), null);
				}
			}
		});

		return editText;
	}

	/**
	 * Row with a preview image, a "..." picker limited to .png and .jpg files, and an "X" clear
	 * button. The preview is shown only when the current picture's internal data is already a
	 * Bitmap.
	 */
	private LinearLayout createPictureView(final AnnPropertyInfo info, Object value)
	{
		final ImageView imageView = new ImageView(getContext());

		if (value != null && value instanceof AnnPicture)
		{
			Object bitmap = ((AnnPicture) value).getInternalData();
			if (bitmap != null && bitmap instanceof Bitmap)
			{
				imageView.setImageBitmap((Bitmap) bitmap);
			}
		}

		final Button deleteImageButton = new Button(getContext());
		// The clear button is enabled only while a preview is shown.
		deleteImageButton.setEnabled(imageView.getDrawable() != null);
		deleteImageButton.setGravity(Gravity.CENTER);
		deleteImageButton.setText("X");
		deleteImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imageView.setImageBitmap(null);
				// Clearing stores AnnPicture.getEmpty() instead of null.
				info.setValue(AnnPicture.getEmpty());
				deleteImageButton.setEnabled(false);
			}
		});

		Button imageButton = new Button(getContext());
		imageButton.setGravity(Gravity.CENTER);
		imageButton.setText("...");
		imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OpenFileDialog.OnFileSelectedListener listener = new OpenFileDialog.OnFileSelectedListener()
				{
					@Override
					public void onFileSelected(String selectedFile)
					{
						try
						{
							// First pass reads only the dimensions. The loop then picks the
							// largest power-of-two sample size that keeps both halved sides at
							// least 80 pixels. Example: 1000x600 goes 1 to 2 (500x300) to 4
							// (250x150) and stops, because 125x75 would be under 80; the image
							// decodes at about 250x150.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(selectedFile, options);
							int sampleSize = 1;
							while (options.outWidth / (sampleSize * 2) >= 80 && options.outHeight / (sampleSize * 2) >= 80)
								sampleSize *= 2;
							options.inJustDecodeBounds = false;
							options.inSampleSize = sampleSize;

							Bitmap bitmap = BitmapFactory.decodeFile(selectedFile, options);
							imageView.setImageBitmap(bitmap);

							// Only the preview uses the downsampled bitmap; the property receives
							// an AnnPicture built from the file path.
							AnnPicture picture = new AnnPicture(selectedFile);
							info.setValue(picture);

							deleteImageButton.setEnabled(imageView.getDrawable() != null);
						}
						catch (Exception ex)
						{
							Messager.showError(getContext(), ex.getMessage(), "Loading Image");
						}
					}
				};

				OpenFileDialog fileOpenDialog = new OpenFileDialog(getContext(),
						Utils.getFileFilter(new String[] { ".png", ".jpg" }), listener);
				fileOpenDialog.show();
			}
		});

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setWeightSum(1f);
		// Weights split the row into one half for the image and one quarter for each button.
		layout.addView(imageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
		layout.addView(imageButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f));
		layout.addView(deleteImageButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f));

		return layout;
	}

	/**
	 * Row with a path field and a "..." picker limited to .mp4, .mp3 and .wav files. Every text
	 * change stores a new AnnMedia holding only source1, set to the typed text.
	 */
	private LinearLayout createMediaView(final AnnPropertyInfo info, Object value)
	{
		final EditText editText = new EditText(getContext());
		editText.setGravity(Gravity.CENTER);
		editText.setMaxLines(1);

		if (value != null && value instanceof AnnMedia)
		{
			// The existing source is filled in before the watcher is attached, so opening the
			// dialog does not write the property.
			editText.setText(((AnnMedia) value).getSource1());
		}

		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				String text = editable.toString();
				AnnMedia media = new AnnMedia();
				media.setSource1(text);
				info.setValue(media);
			}
		});

		Button mediaButton = new Button(getContext());
		mediaButton.setGravity(Gravity.CENTER);
		mediaButton.setText("...");
		mediaButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OpenFileDialog.OnFileSelectedListener listener = new OpenFileDialog.OnFileSelectedListener()
				{
					@Override
					public void onFileSelected(String selectedFile)
					{
						try
						{
							AnnMedia media = new AnnMedia();
							media.setSource1(selectedFile);
							// setText triggers the watcher above, which already stores an AnnMedia
							// for this path; the next line then stores a second one with the same
							// source.
							editText.setText(selectedFile);
							info.setValue(media);
						}
						catch (Exception ex)
						{
							Messager.showError(getContext(), ex.getMessage(), "Media");
						}
					}
				};

				OpenFileDialog fileOpenDialog = new OpenFileDialog(getContext(),
						Utils.getFileFilter(new String[] {".mp4", ".mp3", ".wav"}), listener);
				fileOpenDialog.show();
			}
		});

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setWeightSum(1f);
		layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f));
		layout.addView(mediaButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f));

		return layout;
	}

	private TextView createTextView(String text)
	{
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/**
	 * Category header. The section it controls is kept in the button's tag and toggled between
	 * GONE and VISIBLE on each click, with the icon switching between expand and collapse. It
	 * starts with the expand icon because addProperty creates sections hidden.
	 */
	private Button createExpandableButton(String text, View view)
	{
		final Button button = new Button(getContext());
		button.setText(text);
		button.setTag(view);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(20);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.blue_button_selector);
		
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(10, 10, 10, 10);
		button.setLayoutParams(layoutParams);
		
		Drawable image = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.expand, null);
		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets explicit
		// 30x30 bounds, here and again after every toggle.
		image.setBounds(0, 0, 30, 30);
		button.setCompoundDrawables(image, null, null, null);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Drawable image;
				View viewContainer = v.getTag() instanceof View ? (View) v.getTag() : null;
				if (viewContainer == null)
					return;

				if (viewContainer.getVisibility() == View.VISIBLE)
				{
					viewContainer.setVisibility(View.GONE);

					image = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.expand, null);
				}
				else
				{
					viewContainer.setVisibility(View.VISIBLE);

					image = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.collapse, null);
				}

				image.setBounds(0, 0, 30, 30);
				button.setCompoundDrawables(image, null, null, null);
			}
		});

		return button;
	}

	/**
	 * Sections are found by their tag, which is the category string. The first property of a
	 * category creates a header button and a hidden RelativeLayout wrapping a vertical list. Later
	 * properties of that category reuse the list. Each property becomes a row with a 40% label and
	 * a 60% control.
	 */
	private void addProperty(String category, View control, View header)
	{
		RelativeLayout relLayout = null;
		View catView = mPropertiesContainer.findViewWithTag(category);
		LinearLayout categoryLayout;

		// A view with a matching tag counts as a section only if it is a RelativeLayout.
		if (catView instanceof RelativeLayout)
		{
			relLayout = (RelativeLayout) catView;
		}

		if (relLayout == null)
		{
			relLayout = new RelativeLayout(getContext());
			relLayout.setTag(category);

			categoryLayout = new LinearLayout(getContext());
			categoryLayout.setOrientation(LinearLayout.VERTICAL);

			Button expandableBtn = createExpandableButton(category, relLayout);

			mPropertiesContainer.addView(expandableBtn);
			relLayout.addView(categoryLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPropertiesContainer.addView(relLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// New sections start collapsed, which matches the expand icon the header begins with.
			relLayout.setVisibility(View.GONE);

			LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(10, 0, 10, 0);
			// This replaces the params given to addView above, keeping full width and height but
			// adding 10-pixel side margins.
			relLayout.setLayoutParams(layoutParams);
		}
		else
		{
			// Relies on the category list being the section's first and only child, as built in
			// the branch above.
			categoryLayout = (LinearLayout) relLayout.getChildAt(0);
		}

		LinearLayout rowLayout = new LinearLayout(getContext());
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setWeightSum(1);
		categoryLayout.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LayoutParams labelLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
		LayoutParams controlLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);

		rowLayout.addView(header, labelLP);
		rowLayout.addView(control, controlLP);
	}
}
