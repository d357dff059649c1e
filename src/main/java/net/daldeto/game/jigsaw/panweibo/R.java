package net.daldeto.game.jigsaw.panweibo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		public static final int backgroundColor=0x7f010000;
		public static final int refreshInterval=0x7f010003;
		public static final int testing=0x7f010002;
		public static final int textColor=0x7f010001;
	}
	public static final class drawable {
		public static final int close=0x7f020000;
		public static final int easy=0x7f020001;
		public static final int easy_cn=0x7f020002;
		public static final int expert=0x7f020003;
		public static final int expert_cn=0x7f020004;
		public static final int hard=0x7f020005;
		public static final int hard_cn=0x7f020006;
		public static final int help=0x7f020007;
		public static final int icon=0x7f020008;
		public static final int index_bg=0x7f020009;
		public static final int level=0x7f02000a;
		public static final int normal=0x7f02000b;
		public static final int normal_cn=0x7f02000c;
		public static final int pic_1=0x7f02000d;
		public static final int pic_10=0x7f02000e;
		public static final int pic_11=0x7f02000f;
		public static final int pic_12=0x7f020010;
		public static final int pic_13=0x7f020011;
		public static final int pic_14=0x7f020012;
		public static final int pic_15=0x7f020013;
		public static final int pic_16=0x7f020014;
		public static final int pic_17=0x7f020015;
		public static final int pic_18=0x7f020016;
		public static final int pic_19=0x7f020017;
		public static final int pic_2=0x7f020018;
		public static final int pic_20=0x7f020019;
		public static final int pic_3=0x7f02001a;
		public static final int pic_4=0x7f02001b;
		public static final int pic_5=0x7f02001c;
		public static final int pic_6=0x7f02001d;
		public static final int pic_7=0x7f02001e;
		public static final int pic_8=0x7f02001f;
		public static final int pic_9=0x7f020020;
		public static final int pics=0x7f020021;
		public static final int score=0x7f020022;
	}
	public static final class id {
		public static final int ad=0x7f050001;
		public static final int adview=0x7f050000;
		public static final int bt=0x7f050002;
		public static final int close=0x7f050003;
		public static final int easy=0x7f050006;
		public static final int expert=0x7f050009;
		public static final int hard=0x7f050008;
		public static final int loading=0x7f050004;
		public static final int mtime=0x7f050013;
		public static final int normal=0x7f050007;
		public static final int progress=0x7f050005;
		public static final int s_easy=0x7f05000b;
		public static final int s_expert=0x7f05000e;
		public static final int s_hard=0x7f05000d;
		public static final int s_normal=0x7f05000c;
		public static final int score=0x7f050012;
		public static final int scores=0x7f05000a;
		public static final int step=0x7f050010;
		public static final int success=0x7f05000f;
		public static final int time=0x7f050011;
	}
	public static final class layout {
		public static final int adview=0x7f030000;
		public static final int index=0x7f030001;
		public static final int level=0x7f030002;
		public static final int level_cn=0x7f030003;
		public static final int scores=0x7f030004;
		public static final int sucess=0x7f030005;
		public static final int time=0x7f030006;
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int congratulations=0x7f040002;
		public static final int loading=0x7f040001;
		public static final int menu_help=0x7f040009;
		public static final int menu_level=0x7f040006;
		public static final int menu_pics=0x7f040007;
		public static final int menu_score=0x7f040008;
		public static final int score=0x7f040005;
		public static final int score_easy=0x7f04000b;
		public static final int score_expert=0x7f04000e;
		public static final int score_hard=0x7f04000d;
		public static final int score_normal=0x7f04000c;
		public static final int scores=0x7f04000a;
		public static final int step=0x7f040003;
		public static final int time=0x7f040004;
	}
	public static final class styleable {
		/** Attributes that can be used with a com_wooboo_adlib_android_WoobooAdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_backgroundColor com.wooboo.adlib.android:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_refreshInterval com.wooboo.adlib.android:refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_testing com.wooboo.adlib.android:testing}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_textColor com.wooboo.adlib.android:textColor}</code></td><td></td></tr>
           </table>
           @see #com_wooboo_adlib_android_WoobooAdView_backgroundColor
           @see #com_wooboo_adlib_android_WoobooAdView_refreshInterval
           @see #com_wooboo_adlib_android_WoobooAdView_testing
           @see #com_wooboo_adlib_android_WoobooAdView_textColor
         */
		public static final int[] com_wooboo_adlib_android_WoobooAdView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
		/**
		  <p>This symbol is the offset where the {@link com.wooboo.adlib.android.R.attr#backgroundColor}
		  attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.

		  
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
		  "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		  "<code>#<i>aarrggbb</i></code>".
		  <p>This is a private symbol.
		  @attr name com.wooboo.adlib.android:backgroundColor
		*/
		public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
		/**
		  <p>This symbol is the offset where the {@link com.wooboo.adlib.android.R.attr#refreshInterval}
		  attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.

		  
		  <p>May be an integer value, such as "<code>100</code>".
		  <p>This is a private symbol.
		  @attr name com.wooboo.adlib.android:refreshInterval
		*/
		public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 3;
		/**
		  <p>This symbol is the offset where the {@link com.wooboo.adlib.android.R.attr#testing}
		  attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.

		  
		  <p>May be a boolean value, such as "<code>true</code>" or
		  "<code>false</code>".
		  <p>This is a private symbol.
		  @attr name com.wooboo.adlib.android:testing
		*/
		public static final int com_wooboo_adlib_android_WoobooAdView_testing = 2;
		/**
		  <p>This symbol is the offset where the {@link com.wooboo.adlib.android.R.attr#textColor}
		  attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.

		  
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
		  "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		  "<code>#<i>aarrggbb</i></code>".
		  <p>This is a private symbol.
		  @attr name com.wooboo.adlib.android:textColor
		*/
		public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 1;
	};
}
