package app.ads2;

public interface AdIdCallback {
    public void onResult(String adUnitId);
}
