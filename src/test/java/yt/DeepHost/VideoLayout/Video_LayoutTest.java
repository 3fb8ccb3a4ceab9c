/*
 * Robolectric tests run the Video_Layout extension on a sample Screen1 and inspect what it builds.
 * ShadowMediaPlayer reports every new MediaPlayer to a list, so players are numbered in creation
 * order, and Screen1's own player is 0. Each source is given media info at once, and player(i)
 * idles the main looper before reading a player, so asynchronous preparation has already finished.
 * The tests check the view nesting, how sources are resolved, settings changed after setup, pause
 * and resume, and the transform matrix and measured height.
 */
package yt.DeepHost.VideoLayout;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.appinventor.components.runtime.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import yt.DeepHost.VideoLayout.libs.VideoLayout;

@RunWith(RobolectricTestRunner.class)
public class Video_LayoutTest {

	// Example: App Inventor's Screen1 with the extension on it.
	public static class Screen1 extends Form {
		/**
		 * Never fetched: the media info provider answers for any source.
		 */
		static final String VIDEO = "https://media.example/clip.mp4";
		LinearLayout main, content;
		Video_Layout videoLayout;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout screen = new LinearLayout(this);
			// -1 is MATCH_PARENT, so main fills the screen; the tests expect the extension to put
			// the video and then the content into a frame in main.
			screen.addView(main = new LinearLayout(this), -1, -1);
			screen.addView(content = new LinearLayout(this));
			Button button = new Button(this);
			button.setText("Start");
			content.addView(button);
			setContentView(screen);
			videoLayout = new Video_Layout(this);
			videoLayout.PathOrUrl(VIDEO);
			videoLayout.Loop(true);
			videoLayout.Sound(false);
			videoLayout.Gravity("CENTER_CROP");
			videoLayout.Background(0xFF0000FF);
			videoLayout.Video_Layout(component(main), component(content));
		}

		@Override
		protected void onPause() {
			super.onPause();
			videoLayout.onPauseVideoLayout();
		}

		@Override
		protected void onResume() {
			super.onResume();
			videoLayout.onResumeVideoLayout();
		}
	}

	/**
	 * Wraps any view as a component, which is all Video_Layout needs from its arguments here.
	 */
	static AndroidViewComponent component(View view) {
		return new AndroidViewComponent() {
			public View getView() { return view; }
		};
	}

	final List<MediaPlayer> players = new ArrayList<>();
	Screen1 screen;

	@Before
	public void phone() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every source lasts 1000 ms and has no preparation delay, so preparing completes on the
		// next idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		screen = Robolectric.setupActivity(Screen1.class);
	}

	ShadowMediaPlayer player(int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(players.get(i));
	}

	String state(int i) {
		// For example, "STARTED looping true volume 0.0", which the first test expects for a
		// muted, looping player.
		return player(i).getState() + " looping " + players.get(i).isLooping() + " volume " + player(i).getLeftVolume();
	}

	@Test
	public void videoBehindContent() {
		ViewGroup frame = (ViewGroup) screen.main.getChildAt(0);
		ShadowView.dump(screen.main);
		System.out.println(Screen1.VIDEO + " " + state(0));
		assertEquals(0xFF0000FF, ((ColorDrawable) frame.getBackground()).getColor());
		assertTrue(frame.getChildAt(0) instanceof VideoLayout);
		// The content ends up in a second child of the frame, drawn above the video.
		assertSame(screen.content, ((ViewGroup) frame.getChildAt(1)).getChildAt(0));
		assertEquals(toDataSource(Screen1.VIDEO), player(0).getDataSource());
		assertEquals("STARTED looping true volume 0.0", state(0));
	}

	@Test
	public void pauseAndResume() {
		// A layout with no source creates no player and must survive resume, which is why the
		// second screen's player is number 1.
		new Video_Layout(screen).onResumeVideoLayout();
		var controller = Robolectric.buildActivity(Screen1.class).setup().pause();
		assertEquals(PAUSED, player(1).getState());
		controller.resume();
		assertEquals(STARTED, player(1).getState());
	}

	@Test
	public void liveSettings() {
		screen.videoLayout.PathOrUrl("/sdcard/clip.mp4");
		screen.videoLayout.Sound(true);
		screen.videoLayout.Loop(false);
		// A new path releases player 0, and player 1 takes the sound and loop values set after it.
		assertEquals(END, player(0).getState());
		assertEquals("STARTED looping false volume 1.0", state(1));
		// Rebuilding into the same main must replace the frame, not add a second one, and must end
		// player 1.
		screen.videoLayout.Video_Layout(component(screen.main), component(screen.content));
		assertEquals(1, screen.main.getChildCount());
		assertEquals(END, player(1).getState());
		assertEquals(STARTED, player(2).getState());
	}

	// A built app's missing asset, then the companion's two copies of an asset.
	@Test
	public void sourceRules() {
		// The test app has no such asset, so the player is released and ends.
		screen.videoLayout.PathOrUrl("clip.mp4");
		assertEquals(END, player(1).getState());
		Form repl = Robolectric.setupActivity(ReplForm.class);
		Video_Layout layout = new Video_Layout(repl);
		// The assertions below expect players 2 and 3 to come from the two Video_Layout calls, not
		// from this call.
		layout.PathOrUrl("clip.mp4");
		for (int i = 2; i < 4; i++) {
			layout.AppInventor(i == 2);
			layout.Video_Layout(component(new LinearLayout(repl)), component(new LinearLayout(repl)));
			Object dir = i == 2 ? Environment.getExternalStorageDirectory() + "/AppInventor" : repl.getExternalFilesDir(null);
			assertEquals(toDataSource(dir + "/assets/clip.mp4"), player(i).getDataSource());
		}
	}

	// The decoder reports the video's size.
	@Test
	public void gravityAndBounds() {
		VideoLayout video = (VideoLayout) ((ViewGroup) screen.main.getChildAt(0)).getChildAt(0);
		// The listener is read from MediaPlayer's private field so that the test can report a
		// video size by hand.
		MediaPlayer.OnVideoSizeChangedListener decoder = ReflectionHelpers.getField(players.get(0), "mOnVideoSizeChangedListener");
		decoder.onVideoSizeChanged(players.get(0), 200, 200);
		video.layout(0, 0, 400, 200);
		String[] gravities = {"CENTER_CROP", "CENTER_INSIDE", "START", "END", "FIT_XY"};
		// scale x, move x and move y
		float[][] expected = {{1, 0, -100}, {.5f, 100, 0}, {.5f, 0, 0}, {.5f, 200, 0}, {1, 0, 0}};
		float[] m = new float[9];
		for (int i = 0; i < 5; i++) {
			screen.videoLayout.Gravity(gravities[i]);
			((TextureView) video.getChildAt(0)).getTransform(null).getValues(m);
			assertArrayEquals(gravities[i], expected[i], new float[] {m[0], m[2], m[5]}, 0.01f);
		}
		// A 2:1 video at width 400 should measure 200 high even though the height spec asks for
		// 800.
		decoder.onVideoSizeChanged(players.get(0), 200, 100);
		screen.videoLayout.AdjustViewBounds(true);
		video.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(800, EXACTLY));
		assertEquals(200, video.getMeasuredHeight());
	}
}
