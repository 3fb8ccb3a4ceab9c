/*
 * Hosts a VideoLayout view behind another component's view in an App Inventor app, with its
 * source, loop, sound, bounds and gravity settings. Each property setter stores its value in a
 * field and, if a VideoLayout already exists, passes the change straight to it. Video_Layout
 * builds the VideoLayout from the stored fields, so properties set earlier still take effect. It
 * then rebuilds the main arrangement's views so the video sits underneath the content component.
 * The pause and resume blocks forward to the VideoLayout and do nothing until Video_Layout has
 * run.
 */
package yt.DeepHost.VideoLayout;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.ReplForm;

import yt.DeepHost.VideoLayout.libs.VideoLayout;

@DesignerComponent(version = Video_Layout.VERSION,
	description = "<p>ExampleDev (AndroidX) - Video Layout Extension<br><br> <a href = \"https://channel.example/videolayout\" target = \"_blank\">Youtube Channel Link</a> </a></p>",
	category = ComponentCategory.EXTENSION,
	nonVisible = true,
	iconName = "aiwebres/icon.png")

@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET,android.permission.ACCESS_NETWORK_STATE")
public final class Video_Layout extends AndroidNonvisibleComponent implements Component {

	private final Activity activity;

	private Context context;
	/**
	 * Null until Video_Layout runs; every setter and lifecycle block checks it before forwarding.
	 */
	private VideoLayout video_layout;
	public static final int VERSION = 1;
	private String PathOrUrl = "";
	private VideoLayout.VGravity VIDEO_GRAVITY = VideoLayout.VGravity.centerCrop;
	public boolean IS_LOOP = true;
	public boolean SOUND = false;
	public boolean ADJUSTVIEWBOUNDS = false;
	private ComponentContainer container;
	public boolean isRepl = false;
	public boolean appInventor = false;

	public Video_Layout(ComponentContainer container) {

		super(container.$form());
		this.container = container;
		context = container.$context();
		activity = container.$context();
		// A ReplForm means the app runs in the companion; the flag is later passed to the
		// VideoLayout constructor.
		if (container.$form() instanceof ReplForm) {
			isRepl = true;
		}
	}
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_COLOR,
			defaultValue = "&H00000000")
	// The Designer Property Value for the Color (Optional)

	@SimpleProperty()
	public void Background(int Background) {
		// Read only when Video_Layout builds the frame, so a change after that does not recolor an
		// existing layout.
		this.Background = Background;
	}
	/**
	 * An ARGB value of 0 is fully transparent, the same as the designer default &H00000000.
	 */
	public int Background = 0;
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN,
			defaultValue = "False")

	@SimpleProperty()
	public void AppInventor(boolean AppInventor) {
		// Like Background, this is only read when the VideoLayout is constructed and is not
		// forwarded afterwards.
		this.appInventor = AppInventor;
	}
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_ASSET,
			defaultValue = "")
	@SimpleProperty()
	public void PathOrUrl(String PathOrUrl) {
		this.PathOrUrl = PathOrUrl;
		if (video_layout != null) video_layout.setPathOrUrl(PathOrUrl);
	}
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN,
			defaultValue = "True")
	@SimpleProperty()
	public void Loop(boolean Loop) {
		IS_LOOP = Loop;
		if (video_layout != null) video_layout.setIsLoop(Loop);
	}
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN,
			defaultValue = "False")
	@SimpleProperty()
	public void Sound(boolean Sound) {
		SOUND = Sound;
		if (video_layout != null) video_layout.setSound(Sound);
	}
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN,
			defaultValue = "False")
	@SimpleProperty()
	public void AdjustViewBounds(boolean AdjustViewBounds) {
		this.ADJUSTVIEWBOUNDS = AdjustViewBounds;
		if (video_layout != null) video_layout.setAdjustViewBounds(AdjustViewBounds);
	}
	@DesignerProperty(editorType = "choices",
			defaultValue = "CENTER_CROP",
			editorArgs = { "START", "END", "FIT_XY", "CENTER_INSIDE", "CENTER_CROP" })//EditorType , defaultString , Display show list
	// The display name and default value of the designer property in the Designer.

	@SimpleProperty(description = "Video Gravity Type = START , END , CENTER_CROP , FIT_XY , CENTER_INSIDE")
	public void Gravity(String type) {
		// Any string outside the five choices falls back to centerCrop, so "FIT_CENTER" gives the
		// same result as the default.
		if (type.equals("START")) {
			VIDEO_GRAVITY = VideoLayout.VGravity.start;
		} else if (type.equals("END")) {
			VIDEO_GRAVITY = VideoLayout.VGravity.end;
		} else if (type.equals("CENTER_CROP")) {
			VIDEO_GRAVITY = VideoLayout.VGravity.centerCrop;
		} else if (type.equals("FIT_XY")) {
			VIDEO_GRAVITY = VideoLayout.VGravity.fitXY;
		} else if (type.equals("CENTER_INSIDE")) {
			VIDEO_GRAVITY = VideoLayout.VGravity.centerInside;
		} else {
			VIDEO_GRAVITY = VideoLayout.VGravity.centerCrop;
		}
		if (video_layout != null) video_layout.setGravity(VIDEO_GRAVITY);
	}

	@SimpleFunction
	public void Video_Layout(
			AndroidViewComponent main, AndroidViewComponent content
	) {
		// The frame stacks its children in the order they are added: the video goes in first and
		// the content layer second, so the content is drawn on top.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		frameLayout.setBackgroundColor(Background);
		video_layout = new VideoLayout(context, isRepl, appInventor);
		video_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The stored fields are applied here, which is why property values set before this block
		// still reach the new VideoLayout.
		video_layout.setPathOrUrl(PathOrUrl);
		video_layout.setAdjustViewBounds(ADJUSTVIEWBOUNDS);
		video_layout.setIsLoop(IS_LOOP);
		video_layout.setGravity(VIDEO_GRAVITY);
		video_layout.setSound(SOUND);

		// main must be a ViewGroup, because its existing children are removed and replaced by the
		// frame; anything shown in main before this call is lost.
		main.getView().setVisibility(View.VISIBLE);
		((ViewGroup) main.getView()).removeAllViews();
		((ViewGroup) main.getView()).addView(frameLayout);
		frameLayout.addView(video_layout);
		content.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A view can have only one parent, and addView below would throw if content were still
		// attached elsewhere, so it is detached first.
		if (content.getView().getParent() != null) {
			((ViewGroup) content.getView().getParent()).removeView(content.getView());
		}
		// This wrapper fills the frame and centers the content view over the video.
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(content.getView());
		frameLayout.addView(linearLayout);

	}
	@SimpleFunction()
	public void onPauseVideoLayout(){
		// Before Video_Layout has run there is nothing to pause, so the call is ignored.
		if (video_layout != null) video_layout.onPauseVideoLayout();
	}

	@SimpleFunction()
	public void onResumeVideoLayout(){
		// Like the pause block, this does nothing until the layout exists.
		if (video_layout != null) video_layout.onResumeVideoLayout();
	}
}
