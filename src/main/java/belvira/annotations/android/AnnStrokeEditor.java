/*
 * Splits a stroke into nested Stroke and Thickness properties, edited with
 * AnnSolidColorBrushEditor and AnnLengthEditor. Only changes to Stroke are raised again through
 * this editor.
 */
package belvira.annotations.android;

import java.util.LinkedHashMap;
import java.util.Map;

import belvira.annotations.engine.AnnStroke;

public class AnnStrokeEditor extends AnnEditor {

    public AnnStrokeEditor(AnnStroke value, String category) {
        super(category);

        // The stroke must not be null. The empty display names fall back to the property names in
        // AnnPropertyInfo.
        AnnPropertyInfo propertyInfo = new AnnPropertyInfo("Stroke", false, value.getStroke(), category, "Stroke", "", true, AnnSolidColorBrushEditor.class);
        propertyInfo.addValueChangedListener(mStrokePropertyInfoValueChanged);
        mProperties.put("Stroke", propertyInfo);
        mProperties.put("Thickness", new AnnPropertyInfo("Thickness", false, value.getStrokeThickness(), category, "Thickness", "", true, AnnLengthEditor.class));
    }

    private final Map<String, AnnPropertyInfo> mProperties = new LinkedHashMap<String, AnnPropertyInfo>();

    public Map<String, AnnPropertyInfo> getProperties() {
        return mProperties;
    }

    /**
     * Initialized before the constructor body runs despite being declared after it, so it is not
     * null when registered.
     */
    private final AnnEditorValueChangedListener mStrokePropertyInfoValueChanged = new AnnEditorValueChangedListener() {
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnStrokeEditor.this.onValueChanged(oldValue, newValue);
        }
    };
}
