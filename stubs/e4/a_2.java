// Stand-in for Google Mobile Ads (RewardedAd): a load answers at once with a blank ad (or the error a test queued in
// LoadAdError.nextCodes); show reports the ad as shown, grants its reward, then reports it
// dismissed.
package e4;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import l3.f_2;

public class a_2 {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        LoadAdError error = LoadAdError.next();
        if (error != null) loadCallback.a(error);
        else loadCallback.b(new a_2());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem());
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
