/*
 * Shows the device's images in a two-column grid and hands a picked or newly shot image to
 * EditorMain. Once the view exists, the image file paths are read from MediaStore, newest first,
 * into image_path, which then backs a fresh ImageGalleryAdapter. The gallery button opens a system
 * picker, and the camera button first saves a timestamped target file. Both go through
 * startActivityForResult, and onActivityResult forwards the returned picture to the editor. The
 * camera flow shares the uri and path fields, so GetClickedImage must run before its result
 * arrives.
 */
package com.cynerel.cut.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.ImageGalleryAdapter;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.utils.Constants;
import com.cynerel.cut.utils.PermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotosFragment extends Fragment {
    private Context mContext;
    private RecyclerView image_gallery_rv;
    private ArrayList image_path;
    private ImageView pic_gallery_iv;
    /**
     * SELECT_IMAGE and CAMERA_REQUEST are request codes that onActivityResult compares against to
     * tell which launched activity has returned.
     */
    private int SELECT_IMAGE = 63;
    private ImageView open_camera_iv;
    private Uri imageUri;
    /**
     * Set by GetClickedImage and read again in onActivityResult when the camera returns, together
     * with path; they only hold the current shot after that method has run.
     */
    private Uri uri;
    private File file;
    private int CAMERA_REQUEST = 67;
    private String path;
    private File filename;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_photos, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intializeUi(view);
        // Without both read and write access, the grid is left unset here; onResume fills it later
        // once read access is held.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getAllShownImagesPath();
        } else {
            PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},12);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume with read access alone, so a photo saved by the camera
        // appears once the camera activity returns.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getAllShownImagesPath();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void intializeUi(View view) {
        image_gallery_rv = view.findViewById(R.id.image_gallery_rv);
        pic_gallery_iv = view.findViewById(R.id.pic_gallery_iv);
        pic_gallery_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openGallery();
                } else {
                    PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},12);

                }
            }
        });
        open_camera_iv = view.findViewById(R.id.open_camera_iv);
        open_camera_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only read access is checked before shooting, though the request on refusal asks
                // for both read and write under code 12.
                if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    GetClickedImage();
                    getAllShownImagesPath();
                } else {
                    PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},12);


                }

            }
        });
    }

    /**
     * Builds the target path from the storage root, "/IMG", a yyyyMMdd_HHmmss timestamp and
     * ".jpg", so each shot gets a new name down to the second. It then starts the camera under
     * CAMERA_REQUEST.
     */
    public void GetClickedImage() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        path = Environment.getExternalStorageDirectory() + "/IMG" + timeStamp + ".jpg";
        file = new File(path);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), "com.cynerel.cut.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }


        // EXTRA_OUTPUT makes the camera write the full image to this uri, which is why the camera
        // branch below ignores the returned Intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);

    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen image's content uri in data; it is passed on as a string
        // under "BitmapUrl".
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Intent intent = new Intent(getActivity(), EditorMain.class);
                intent.putExtra("BitmapUrl", data.getData().toString());
                startActivity(intent);

            }
        } else if (requestCode == CAMERA_REQUEST) {
            // The camera branch reuses the uri and path stored before launch and marks the source
            // with "from" = "camera".
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), EditorMain.class);
                intent.putExtra("uri", uri.toString());
                intent.putExtra("from", "camera");
                intent.putExtra("path", path);
                startActivity(intent);
            }
        }
    }

    private void getAllShownImagesPath() {
        // Only the file path column (DATA) is read; _ID is projected so the rows can be sorted by
        // it descending, which puts the newest entries first.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media._ID + " DESC");
        int count = cursor.getCount();
        image_path = new ArrayList();
        // With no images, the count is 0 and an empty list still reaches setAdapter, giving an
        // empty grid.
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            int columIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            image_path.add(cursor.getString(columIndex));

        }
        // Each load builds a new list and a new adapter rather than updating the old one.
        setAdapter();

        cursor.close();
    }


    private void setAdapter() {
        ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(getActivity(), image_path);
        // Two columns stacked vertically; the staggered layout lets items of different heights sit
        // side by side.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        image_gallery_rv.setLayoutManager(staggeredGridLayoutManager);
        image_gallery_rv.setAdapter(imageGalleryAdapter);
    }

    /**
     * Below Android M, permissions are granted at install, so true is returned at once. Otherwise
     * true comes back only if read access is already held.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("ContentValues", "Permission Granted");
                return true;
            } else {

                Log.e("ContentValues", "Permission Requested");
                // This is the fragment's own requestPermissions, so the answer comes back to
                // onRequestPermissionsResult below under code 3.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                return false;
            }

        } else {
            //permission is automatically granted on sdk<23 upon installation
            Log.e("ContentValues", "Permission Automatically granted");
            return true;
        }
    }


    //handle requested permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("ContentValues", "onRequestPermissionsResult: ");
        switch (requestCode) {
            case 3:
                // A grant for code 3 loads the grid straight away, without waiting for the next
                // resume.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("ContentValues", "Permission: " + permissions[0] + "was " + grantResults[0]);
                    getAllShownImagesPath();
                }
                break;
            case 12:
                // Request 12 asks for read and write; the camera's file needs write, the second.
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Constants.CAMERA_PERMISSION_GRANTED = true;
                }
                break;
        }
    }


}
