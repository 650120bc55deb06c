/*
 * Replaces the SDK's full-screen video listener: close and video-bar click are reported to the
 * AdListener first and then forwarded, while the other callbacks only pass through to the
 * original.
 */
package app.ads.pangle.adapter;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ads.network.AdListener;

public class FullScreenListenerWrapper implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
	public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener delegate;
	public AdListener adapter;

	public FullScreenListenerWrapper(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener originalListener, AdListener adapter) {
		this.delegate = originalListener;
		this.adapter = adapter;
	}

	@Override
	public void onAdClose() {
		adapter.onClose();
		// The delegate is null when the swapped field held no listener; then only the adapter
		// hears the event.
		if (delegate != null) delegate.onAdClose();
	}

	@Override
	public void onAdShow() {
		if (delegate != null) delegate.onAdShow();
	}

	@Override
	public void onAdVideoBarClick() {
		adapter.onClick();
		if (delegate != null) delegate.onAdVideoBarClick();
	}

	@Override
	public void onSkippedVideo() {
		if (delegate != null) delegate.onSkippedVideo();
	}

	@Override
	public void onVideoComplete() {
		if (delegate != null) delegate.onVideoComplete();
	}
}
