/*
 * Builds the annotation resource set for Android by loading drawable images through the given
 * context. Rubber stamp pictures go into the resource object's map, keyed by stamp type. Object
 * pictures go into its image list.
 */
package belvira.annotations.android;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;

import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRubberStampType;

public class Tools {
    /**
     * Each call creates a new AnnResources and new AnnPicture objects. Repeated calls therefore
     * never share pictures. The context must not be null, because getResources is called on it.
     */
    public static AnnResources loadResources(Context context) {
        AnnResources resources = new AnnResources();
        HashMap<AnnRubberStampType, AnnPicture> stamps = resources.getRubberStamps();
        List<AnnPicture> images = resources.getImages();
        // This Resources instance is fetched once and passed to every AnnPicture built below.
        Resources res = context.getResources();
        // There are 26 stamp entries, one per type. A HashMap put replaces an existing key, so
        // listing a type twice would keep only the later picture.
        stamps.put(AnnRubberStampType.STAMP_APPROVED, new AnnPicture(res, R.drawable.stamp_approved));
        stamps.put(AnnRubberStampType.STAMP_ASSIGNED, new AnnPicture(res, R.drawable.stamp_assigned));
        stamps.put(AnnRubberStampType.STAMP_CLIENT, new AnnPicture(res, R.drawable.stamp_client));
        stamps.put(AnnRubberStampType.STAMP_CHECKED, new AnnPicture(res, R.drawable.stamp_checked));
        stamps.put(AnnRubberStampType.STAMP_COPY, new AnnPicture(res, R.drawable.stamp_copy));
        stamps.put(AnnRubberStampType.STAMP_DRAFT, new AnnPicture(res, R.drawable.stamp_draft));
        stamps.put(AnnRubberStampType.STAMP_EXTENDED, new AnnPicture(res, R.drawable.stamp_extended));
        stamps.put(AnnRubberStampType.STAMP_FAX, new AnnPicture(res, R.drawable.stamp_fax));
        stamps.put(AnnRubberStampType.STAMP_FAXED, new AnnPicture(res, R.drawable.stamp_faxed));
        stamps.put(AnnRubberStampType.STAMP_IMPORTANT, new AnnPicture(res, R.drawable.stamp_important));
        stamps.put(AnnRubberStampType.STAMP_INVOICE, new AnnPicture(res, R.drawable.stamp_invoice));
        stamps.put(AnnRubberStampType.STAMP_NOTICE, new AnnPicture(res, R.drawable.stamp_notice));
        stamps.put(AnnRubberStampType.STAMP_PAID, new AnnPicture(res, R.drawable.stamp_paid));
        stamps.put(AnnRubberStampType.STAMP_OFFICIAL, new AnnPicture(res, R.drawable.stamp_official));
        stamps.put(AnnRubberStampType.STAMP_ON_FILE, new AnnPicture(res, R.drawable.stamp_on_file));
        stamps.put(AnnRubberStampType.STAMP_PASSED, new AnnPicture(res, R.drawable.stamp_passed));
        stamps.put(AnnRubberStampType.STAMP_PENDING, new AnnPicture(res, R.drawable.stamp_pending));
        stamps.put(AnnRubberStampType.STAMP_PROCESSED, new AnnPicture(res, R.drawable.stamp_processed));
        stamps.put(AnnRubberStampType.STAMP_RECEIVED, new AnnPicture(res, R.drawable.stamp_received));
        stamps.put(AnnRubberStampType.STAMP_REJECTED, new AnnPicture(res, R.drawable.stamp_rejected));
        stamps.put(AnnRubberStampType.STAMP_RELEASE, new AnnPicture(res, R.drawable.stamp_release));
        stamps.put(AnnRubberStampType.STAMP_SENT, new AnnPicture(res, R.drawable.stamp_sent));
        stamps.put(AnnRubberStampType.STAMP_SHIPPED, new AnnPicture(res, R.drawable.stamp_shipped));
        stamps.put(AnnRubberStampType.STAMP_TOP_SECRET, new AnnPicture(res, R.drawable.stamp_top_secret));
        stamps.put(AnnRubberStampType.STAMP_URGENT, new AnnPicture(res, R.drawable.stamp_urgent));
        stamps.put(AnnRubberStampType.STAMP_VOID, new AnnPicture(res, R.drawable.stamp_void));
        // The order of these seven adds sets the list indices 0 to 6. Inserting or reordering a
        // line moves every picture after it to a different index.
        images.add(new AnnPicture(res, R.drawable.objects_point));
        images.add(new AnnPicture(res, R.drawable.objects_lock));
        images.add(new AnnPicture(res, R.drawable.objects_hotspot));
        images.add(new AnnPicture(res, R.drawable.objects_audio));
        images.add(new AnnPicture(res, R.drawable.objects_video));
        images.add(new AnnPicture(res, R.drawable.objects_encrypt_primary));
        images.add(new AnnPicture(res, R.drawable.objects_encrypt_secondary));
        // Both the map and the list were filled through the getters of this object, so the caller
        // receives them already populated.
        return resources;
    }
}
