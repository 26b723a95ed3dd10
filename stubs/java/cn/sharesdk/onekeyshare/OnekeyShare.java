// Stand-in for the ShareSDK one-key share panel: shows nothing; it records the last share shown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	public static OnekeyShare last;
	public String title, titleUrl, text, url, comment, site, siteUrl, imageUrl;

	/**
	 * Does nothing here; in ShareSDK it turns off client SSO when authorizing.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		last = this;
	}
}
