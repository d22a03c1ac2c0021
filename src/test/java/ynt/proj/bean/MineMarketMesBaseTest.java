/*
 * Parses a market reply with Gson, writes it out with Java serialization, reads it back, and
 * checks that a nested title survives the round trip.
 */
package ynt.proj.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MineMarketMesBaseTest {

    /** The reply of the user's own market goods goes whole into an Intent or Bundle. */
    @Test
    public void aReplyWithItsGoodsSerializes() throws Exception {
        MineMarketMesBase reply = new Gson().fromJson("{\"respcode\":200,\"pn\":\"1\",\"result\":{\"smReleaseInfoList\":"
                + "[{\"smReleaseInfoId\":\"m1\",\"smReleaseInfoTitle\":\"九成新自行车\"}]}}", MineMarketMesBase.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if the reply, its result or any list item
        // reached from it is not Serializable.
        new ObjectOutputStream(bytes).writeObject(reply);
        MineMarketMesBase back = (MineMarketMesBase) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("九成新自行车", back.getResult().getSmReleaseInfoList().get(0).getSmReleaseInfoTitle());
    }
}
