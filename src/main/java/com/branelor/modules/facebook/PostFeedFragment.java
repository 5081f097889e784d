/*
 * Lets the user write a message for a page's feed, optionally with one image or video, and posts
 * it through the Graph API. Tapping the thumbnail opens a chooser that starts the camera or the
 * gallery. onActivityResult turns the reply into mediaUri and mediaSource and shows a preview. The
 * menu item runs submitPost, which shows a progress dialog and takes the text, photo or video
 * path. Each path ends in an asynchronous Request whose callback closes the dialog on error, or
 * hides the keyboard and closes the fragment on success.
 */
package com.branelor.modules.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.branelor.App;
import com.branelor.BaseFragment;
import com.branelor.R;
import com.branelor.util.BitmapUtils;
import com.branelor.util.FacebookUtils;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PostFeedFragment extends BaseFragment {
    /**
     * Shown by showProgress. dismissProgress closes it on failure paths and closeAfterUpload
     * closes it on success.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the arguments in onCreateView. It forms every request path, so it must be set
     * before a post is sent.
     */
    private String pageId;

	/**
	 * The chosen media as a file Uri. It stays null until a capture or pick succeeds, and while it
	 * is null submitPost posts text only.
	 */
	private Uri mediaUri;

	private final static String TAG = PostFeedFragment.class.getSimpleName();

	/**
	 * 0 means text only, 1 an image and 2 a video. It is set together with mediaUri in
	 * onActivityResult.
	 */
	private int mediaSource = 0;
	// the file handed to the camera, taken as the media once the camera has made it
	private Uri captureUri;
	/**
	 * Package-visible so the upload and post done runnables can hide the keyboard from it.
	 */
	EditText messageEdit;
	private ImageView thumbnailView;

	// mediaType: 1 = image, 2 = video
	private static Uri createMediaUri(int mediaType) {
		// The file is only named here, not created. The camera app writes to it.
		File file = MediaFileHelper.createOutputFile(mediaType);
		return Uri.fromFile(file);
	}


	/**
	 * Decodes the image through BitmapUtils, re-encodes it as PNG and posts the bytes, with the
	 * message sent as both message and description. A missing file or a failed decode shows a
	 * toast and closes the dialog that submitPost opened.
	 */
	private void uploadPhoto(Uri uri, String message) {
        Activity activity = getActivity();

        if (activity != null) {
            File mediaFile = new File(uri.getPath());
            if (uri != null && mediaFile.exists()) {
                Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("description", message);
                Bitmap bitmap = BitmapUtils.decodeBitmap(uri.getPath(), 1000);

                if (bitmap == null) {
                    Toast.makeText(activity, "unable to decode image", Toast.LENGTH_LONG).show();
                    Log.d(TAG, "unable to decode image");
                    dismissProgress();
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value has no effect, and the upload may be
                    // larger than the source JPEG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    byte[] fileData = stream.toByteArray();
                    // The bytes are keyed by the file name, such as an IMG_ name from
                    // MediaFileHelper.
                    params.putByteArray(uri.getLastPathSegment(), fileData);

                    postPhoto(params, mediaFile);
                }
            } else {
                String errorMessage = activity.getString(R.string.facebook_feeds_post_feed_unable_to_load_the_image);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                Log.d(TAG, errorMessage);
                dismissProgress();
            }
        }
    }


	/**
	 * A text post sends only "message" to the page's feed edge.
	 */
	private void postText(String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		this.postFeed(params);
	}

	/**
	 * Decides whether the chooser offers the two camera options.
	 */
	private boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Needs an attached activity. Because the dialog is not cancelable, it stays up until the
	 * request's callback closes it.
	 */
	private void showProgress() {
        progressDialog = ProgressDialog.show(getActivity(),
                getActivity().getString(R.string.facebook_feeds_post_feed_please_wait_message),
                getActivity().getString(R.string.facebook_feeds_post_feed_processing_message),
                true);
        progressDialog.setCancelable(false);
    }

    /**
     * Does nothing when showProgress never ran.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Checks isShowing first, then closes the fragment through App.closeFragment.
     */
    final void closeAfterUpload() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        App.closeFragment(this);
    }

	final void captureImage() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The target is kept in captureUri because onActivityResult takes the media from this
			// field, not from the returned Intent.
			captureUri = createMediaUri(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			// Request code 100 must match the image-capture branch of onActivityResult.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Can't get image from camera", e);
		}
	}

	final void captureVideo() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			captureUri = createMediaUri(2);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // video quality
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // duration: max 2 min
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
            // file size: max 50 mb
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50L * 1024 * 1024);
			// The size limit is in bytes: 50L * 1024 * 1024 = 52,428,800. The L suffix makes the
			// product a long. Code 200 matches the video-capture branch.
			startActivityForResult(intent, 200);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Can't get video from camera", e);
		}
	}

	final void pickImageFromGallery() {
		try {
			// The gallery returns a content Uri, which the 300 branch of onActivityResult resolves
			// to a file path.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 300);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Can't get show image gallery", e);
		}
	}

	final void pickVideoFromGallery() {
		try {
			// Code 400 pairs with the video branch, which resolves the content Uri through the
			// video DATA column.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 400);

		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Can't get show video gallery", e);
		}
	}

	final void showMediaChooser() {
		Context context = getActivity();

        if (context != null) {
            final String cameraImageLabel = context.getString(R.string.facebook_feeds_post_feed_image_from_camera);
            final String cameraVideoLabel = context.getString(R.string.facebook_feeds_post_feed_video_from_camera);
            final String galleryImageLabel = context.getString(R.string.facebook_feeds_post_feed_image_from_gallery);
            final String galleryVideoLabel = context.getString(R.string.facebook_feeds_post_feed_video_from_gallery);

            String[] options;
            if (hasCamera(context)) {
                // The listener gets this same array, so its indexes follow whichever list was
                // built.
                options = new String[]{cameraImageLabel, cameraVideoLabel, galleryImageLabel, galleryVideoLabel};
            } else {
                options = new String[]{galleryImageLabel, galleryVideoLabel};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.facebook_feeds_post_feed_choose_an_option)
                    .setItems(options, new MediaSourceDialogListener(this, options, cameraImageLabel, cameraVideoLabel, galleryImageLabel, galleryVideoLabel));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
	}

	/**
	 * A missing file or a failed decode leaves the previous thumbnail in place.
	 */
	private void showPhotoPreview(Uri mediaUri) {
		File f = new File(mediaUri.getPath());
		String message = "Image saved to:\n" + mediaUri.getPath() + "Exists: " + f.exists();

		if (f.exists()) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(mediaUri.getPath(), 1000);
			if (bitmap != null) {
				thumbnailView.setImageBitmap(bitmap);
			}
		}
	}

	private void showVideoPreview(Uri mediaUri) {
		File f = new File(mediaUri.getPath());
		String message = "Video saved to:\n" + mediaUri.getPath() + "Exists: " + f.exists();

		if (f.exists()) {
			// createVideoThumbnail reads a frame from the file. A null result leaves the thumbnail
			// unchanged.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaUri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
			if (bitmap != null) {
				thumbnailView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Reads the whole video into memory and posts the bytes under the file name, with the message
	 * as message and description. A missing file shows a toast and closes the progress dialog.
	 */
	private void uploadVideo(Uri uri, String message) {
        Activity activity = getActivity();

        if (activity != null) {
            String errorMessage = activity.getString(R.string.facebook_feeds_post_feed_unable_to_load_the_video);
            File mediaFile = new File(uri.getPath());
            if (uri != null && mediaFile.exists()) {
                Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("description", message);

                byte[] data;
                // try-with-resources closes the stream whether the read succeeds or throws.
                try (InputStream in = new FileInputStream(new File(uri.getPath()))) {
                    data = IOUtils.toByteArray(in);
                    params.putByteArray(uri.getLastPathSegment(), data);
                } catch (FileNotFoundException e) {
                    String detailedMessage = errorMessage + e.getLocalizedMessage();
                    Log.e(TAG, detailedMessage, e);
                } catch (IOException e) {
                    Log.e(TAG, errorMessage, e);
                }

                postVideo(params, mediaFile);
            } else {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                Log.d(TAG, errorMessage);
                dismissProgress();
            }
        }
	}


    private void postFeed(Bundle params) {
        // The path joins pageId with an edge: pageId 123 gives "/123/feed". The photo and video
        // methods below use "/photos" and "/videos" the same way.
        new Request(FacebookUtils.getSession(), "/" + pageId + "/feed", params, HttpMethod.POST, new FeedPostCallback(this)).executeAsync();
    }

    private void postPhoto(Bundle params, File outputFile) {
        new Request(FacebookUtils.getSession(), "/" + pageId + "/photos", params, HttpMethod.POST, new PhotoUploadCallback(this, outputFile)).executeAsync();
    }

    private void postVideo(Bundle params, File outputFile) {
        new Request(FacebookUtils.getSession(), "/" + pageId + "/videos", params, HttpMethod.POST, new VideoUploadCallback(this, outputFile)).executeAsync();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_facebook_feeds_post_feed, container, false);
		thumbnailView = (ImageView) layout.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view);
		messageEdit = (EditText) layout.findViewById(R.id.facebook_feeds_post_message_edit_text);
		// The thumbnail doubles as the button that opens the media chooser.
		thumbnailView.setOnClickListener( new PickMediaClickListener(this));

		Bundle args = this.getArguments();
		if (args != null) {
			// Without arguments, pageId stays null.
			pageId = args.getString("FB_PAGE_ID_KEY");
		}

		return layout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();

        // A cancelled or failed result changes nothing, so an earlier selection stays chosen.
        if (activity != null) {
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera was told to write here, so the saved target becomes the media.
                    mediaUri = captureUri;
                    showPhotoPreview(mediaUri);
                    mediaSource = 1;
                }
            } else if (requestCode == 200) {
                if (resultCode == Activity.RESULT_OK) {
                    mediaUri = captureUri;
                    showVideoPreview(mediaUri);
                    mediaSource = 2;
                }

            } else if (requestCode == 300) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // The DATA column gives a file system path, which the preview and the upload
                    // read as a plain file.
                    Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);

                        // an item without a file of its own is not taken
                        if (picturePath != null) {
                            mediaUri = Uri.fromFile(new File(picturePath));
                            showPhotoPreview(mediaUri);
                            mediaSource = 1;
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (requestCode == 400) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedVideo = data.getData();
                    String[] filePathColumn = { MediaStore.Video.Media.DATA };

                    Cursor cursor = activity.getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String videoPath = cursor.getString(columnIndex);

                        // an item without a file of its own is not taken
                        if (videoPath != null) {
                            mediaUri = Uri.fromFile(new File(videoPath));
                            showVideoPreview(mediaUri);
                            mediaSource = 2;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.facebook_post_feed_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == R.id.facebook_feeds_post_feed_menu_item) {
			submitPost();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void submitPost() {
		String message = messageEdit.getText().toString();
        // The message is read before the progress dialog appears.
        showProgress();

		// without a selected media file only the text is posted
        if (mediaUri == null) {
            mediaSource = 0;
        }

        // Any later failure closes the dialog through dismissProgress, and success closes it
        // through closeAfterUpload.
        switch (mediaSource) {
            case 0:
                postText(message);
                break;
            case 1:
                uploadPhoto(mediaUri, message);
                break;
            case 2:
                uploadVideo(mediaUri, message);
                break;
        }
	}

	public void hideKeyboard(View view) {
		Activity activity = getActivity();

		// requestFocus must succeed, so a view that cannot take focus leaves the keyboard alone.
		// HIDE_IMPLICIT_ONLY keeps a keyboard the user opened explicitly.
		if (activity != null && view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

}
