/*
 * Replaces the SDK's rewarded video listener: close and video-bar click are reported to the
 * AdListener before being forwarded, and every other callback, reward verification included, only
 * passes through to the original listener when one exists.
 */
package app.ads.pangle.adapter;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ads.network.AdListener;

public class RewardListenerWrapper implements TTRewardVideoAd.RewardAdInteractionListener {
	public TTRewardVideoAd.RewardAdInteractionListener delegate;
	public AdListener adapter;

	public RewardListenerWrapper(TTRewardVideoAd.RewardAdInteractionListener originalListener, AdListener adapter) {
		this.delegate = originalListener;
		this.adapter = adapter;
	}

	@Override
	public void onAdClose() {
		// The adapter hears the close before the original listener does, so PangleAdapter.onClose
		// has already ended the session by then.
		adapter.onClose();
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
	public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
		// Reward arguments are forwarded unchanged; nothing about the reward reaches the adapter.
		if (delegate != null) delegate.onRewardVerify(rewardVerify, rewardAmount, rewardName);
	}

	@Override
	public void onSkippedVideo() {
		if (delegate != null) delegate.onSkippedVideo();
	}

	@Override
	public void onVideoComplete() {
		if (delegate != null) delegate.onVideoComplete();
	}

	@Override
	public void onVideoError() {
		if (delegate != null) delegate.onVideoError();
	}
}
