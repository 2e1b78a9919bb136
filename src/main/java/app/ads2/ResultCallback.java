/*
 * Callback that receives an ad's revenue as a JSON string.
 */
package app.ads2;

public interface ResultCallback {
    public void onResult(String revenueJson);
}
