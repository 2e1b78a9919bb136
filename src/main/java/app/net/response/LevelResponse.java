/*
 * Models a response whose payload is a list of LevelItem entries, each pairing a numeric level
 * with an id.
 */
package app.net.response;

import java.util.List;

import api.BaseResponse;
import serialization.SerializedKey;

public class LevelResponse extends BaseResponse<LevelResponse.LevelData> {

    public static class LevelData  {
        @SerializedKey("")
        public List<LevelItem> levels;
    }

    public static class LevelItem  {
        @SerializedKey("")
        public int level;

        @SerializedKey("")
        public int id;
    }

}
