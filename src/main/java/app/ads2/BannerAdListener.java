package app.ads2;

public interface BannerAdListener {
    public void onAdLoaded(String s);

    public void onAdLoadFailed(String s);

    public void onAdDisplayed(String s);

    public void onAdDisplayFailed(String s);

    public void onAdClicked(String s);

    public void onAdClosed(String s);
}
