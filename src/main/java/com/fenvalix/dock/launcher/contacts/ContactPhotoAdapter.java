package com.fenvalix.dock.launcher.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalix.dock.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * An adapter which attempts to load contact photos asynchronously
 */
public class ContactPhotoAdapter extends CursorAdapter {

    /**
     * Maps an ImageView's hash code to the hash code of the last task started for it. showPhoto
     * checks this so a view reused for another row shows only the newest task's photo.
     */
    private Map<Integer, Integer> taskByView = new HashMap<Integer, Integer>();
    private Context context;


    /**
     * Instantiate class
     *
     * @param context the context this is activated in
     * @param cursor  the cursor which provides information regarding the contacts
     */
    public ContactPhotoAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Field designations
        TextView name = (TextView) view.findViewById(R.id.app_text);
        ImageView photo = (ImageView) view.findViewById(R.id.app_icon);

        // Set strings to the views
        name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));

        // Placeholder stays until the task delivers, so a reused view does not keep showing the
        // previous contact's photo meanwhile.
        photo.setImageDrawable(context.getResources().getDrawable(R.drawable.nophoto));

        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));

        ContactPhotoTask contactPhotoTask = new ContactPhotoTask(photo);
        // Remember which task last targeted this view so stale results are ignored
        taskByView.put(photo.hashCode(), contactPhotoTask.hashCode());

        try {
            contactPhotoTask.execute(new Uri[]{photoUri});

        } catch (Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View holder = inflater.inflate(R.layout.app_item, parent, false);
        bindView(holder, context, cursor);
        return holder;
    }

    /**
     * Task which asynchronously loads photo
     */
    class ContactPhotoTask extends AsyncTask {

        /**
         * Soft reference so a pending task does not hold the view in memory. Once it is cleared
         * the update is skipped.
         */
        private final SoftReference<ImageView> imageRef;

        public ContactPhotoTask(ImageView photo) {
            imageRef = new SoftReference<ImageView>(photo);
        }

        /**
         * Decodes the photo of the contact at the first given URI.
         */
        protected Bitmap loadPhoto(Uri... uri) {
            // Only the first URI is used; the rest are ignored.
            Uri photoUri = uri[0];
            return BitmapFactory
                    .decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoUri));
        }

        /**
         * Shows the photo if there is one and the view still belongs to this task; otherwise the
         * placeholder stays.
         */
        protected void showPhoto(Bitmap photo) {

            if (isCancelled()) {
                photo = null;
            }

            if (imageRef != null) {
                final ImageView profilePhoto = imageRef.get();
                // Only the task last registered for this view may set its image. Earlier tasks
                // that finish late are dropped.
                if (profilePhoto != null && photo != null && taskByView.get(profilePhoto.hashCode()) == hashCode()) {
                    profilePhoto.setImageBitmap(photo);
                }
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread, so only decoding happens here. The view is touched in
            // onPostExecute, which runs on the UI thread.
            return loadPhoto((Uri[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPhoto((Bitmap) o);
        }

    }
}
