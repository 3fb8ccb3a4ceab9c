/*
 * Turns a path, file URI or web URL into a MediaPlayer whose frames go to the TextureView, then
 * scales and places them with a transform matrix chosen by the gravity. A player and the
 * TextureView's Surface can appear in either order: setPathOrUrl attaches an existing Surface, and
 * onSurfaceTextureAvailable attaches one to an existing player. Loop and sound settings are stored
 * in fields, so each new player picks them up. The decoder's size report and texture resizes both
 * recompute the matrix, and adjustViewBounds lets the video's aspect ratio decide the measured
 * height.
 */
package yt.DeepHost.VideoLayout.libs;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;

// Plays a video into a TextureView that fills this layout.
public class VideoLayout extends FrameLayout implements TextureView.SurfaceTextureListener {

	/**
	 * applyGravity treats centerCrop as filling and cropping, fitXY as stretching, and the other
	 * three as fitting the whole video.
	 */
	public enum VGravity { start, end, centerCrop, fitXY, centerInside }

	private final TextureView textureView;
	/**
	 * These two flags only decide where a relative path is looked up.
	 */
	private final boolean isRepl, appInventor;
	private MediaPlayer player;
	private Surface surface;
	/**
	 * Loop starts true and sound false, so a new player loops and is muted until told otherwise.
	 */
	private boolean prepared, loop = true, sound, adjustViewBounds;
	private VGravity gravity = VGravity.centerCrop;
	/**
	 * Both stay zero until the decoder reports a size; zero keeps the identity matrix and leaves
	 * measuring alone.
	 */
	private int videoWidth, videoHeight;

	public VideoLayout(Context context, boolean isRepl, boolean appInventor) {
		super(context);
		this.isRepl = isRepl;
		this.appInventor = appInventor;
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		addView(textureView);
	}

	public void setPathOrUrl(String pathOrUrl) {
		// The old player goes first, so an empty or unopenable source leaves nothing playing; a
		// null path throws here.
		release();
		if (pathOrUrl.isEmpty()) return;
		MediaPlayer mp = new MediaPlayer();
		try {
			// For example, "clip.mp4" is opened from the APK's assets, while in the companion with
			// appInventor set it is read from the AppInventor/assets folder on external storage.
			if (pathOrUrl.contains("://")) {
				mp.setDataSource(getContext(), Uri.parse(pathOrUrl));
			} else if (pathOrUrl.startsWith("/")) {
				mp.setDataSource(pathOrUrl);
			} else if (!isRepl) {
				// A missing asset makes openFd throw, and the catch below handles it; the
				// descriptor is closed after setDataSource.
				try (var fd = getContext().getAssets().openFd(pathOrUrl)) {
					mp.setDataSource(fd);
				}
			} else {
				// The companion keeps its own copy of the assets.
				File dir = appInventor ? new File(Environment.getExternalStorageDirectory(), "AppInventor") : getContext().getExternalFilesDir(null);
				mp.setDataSource(new File(dir, "assets/" + pathOrUrl).getPath());
			}
		} catch (Exception e) {
			// No video for a source that can't be opened.
			mp.release();
			return;
		}
		player = mp;
		setIsLoop(loop);
		setSound(sound);
		// Without a Surface yet, onSurfaceTextureAvailable attaches it later.
		if (surface != null) mp.setSurface(surface);
		mp.setOnPreparedListener(p -> {
			// onResumeVideoLayout checks this flag so that it never starts a player that is still
			// preparing.
			prepared = true;
			p.start();
		});
		mp.setOnVideoSizeChangedListener((p, width, height) -> {
			videoWidth = width;
			videoHeight = height;
			applyGravity();
			requestLayout();
		});
		mp.prepareAsync();
	}

	public void setIsLoop(boolean isLoop) {
		loop = isLoop;
		if (player != null) player.setLooping(isLoop);
	}

	public void setSound(boolean sound) {
		this.sound = sound;
		if (player != null) player.setVolume(sound ? 1 : 0, sound ? 1 : 0);
	}

	public void setGravity(VGravity gravity) {
		this.gravity = gravity;
		applyGravity();
	}

	public void setAdjustViewBounds(boolean adjustViewBounds) {
		this.adjustViewBounds = adjustViewBounds;
		requestLayout();
	}

	public void onPauseVideoLayout() {
		if (player != null && player.isPlaying()) player.pause();
	}

	public void onResumeVideoLayout() {
		// prepared is only true while player is non-null, because release clears both together.
		if (prepared) player.start();
	}

	// The TextureView stretches the video over itself; the matrix fits it from there.
	private void applyGravity() {
		float width = getWidth(), height = getHeight();
		Matrix matrix = new Matrix();
		// fitXY, or any size still unknown, keeps the identity matrix, so the TextureView
		// stretches the video over itself.
		if (gravity != VGravity.fitXY && videoWidth > 0 && width > 0 && height > 0) {
			// Example: a 400x200 view with 200x200 video gives sx 2 and sy 1, so centerCrop picks
			// scale 2 and centerInside picks scale 1.
			float sx = width / videoWidth, sy = height / videoHeight;
			float scale = gravity == VGravity.centerCrop ? Math.max(sx, sy) : Math.min(sx, sy);
			// start keeps the top-left corner, end the bottom-right, the others centre.
			float align = gravity == VGravity.start ? 0 : gravity == VGravity.end ? 1 : 0.5f;
			// Dividing by sx and sy cancels the stretch, leaving one uniform scale; in the example
			// centerCrop gives (1, 2).
			matrix.setScale(scale / sx, scale / sy);
			// The leftover space times align; cropping makes it negative, e.g. (200 - 400) * 0.5 =
			// -100 vertically.
			matrix.postTranslate((width - videoWidth * scale) * align, (height - videoHeight * scale) * align);
		}
		textureView.setTransform(matrix);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adjustViewBounds && videoWidth > 0) {
			// Example: width 400 and video 200x100 give 200; the given height spec is replaced.
			int height = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// A layout taken off the window stops its video for good.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	private void release() {
		if (player != null) player.release();
		player = null;
		prepared = false;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		if (player != null) player.setSurface(surface);
		applyGravity();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (player != null) player.setSurface(null);
		// Returning true lets the TextureView release the SurfaceTexture; the player is cut off
		// first so it doesn't draw into a released Surface.
		surface.release();
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		applyGravity();
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}
