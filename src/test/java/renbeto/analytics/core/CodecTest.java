package renbeto.analytics.core;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class CodecTest extends SdkTestBase {

    @Test
    public void base64RoundTripsUnderEachFlag() {
        byte[] data = new byte[130];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        int[] flags = {0, Base64.FLAG_ONE, Base64.FLAG_TWO, Base64.FLAG_FOUR, Base64.FLAG_EIGHT,
                Base64.FLAG_ONE | Base64.FLAG_TWO | Base64.FLAG_EIGHT};
        for (int flag : flags) {
            for (int len = 0; len <= data.length; len++) {
                byte[] part = new byte[len];
                System.arraycopy(data, 0, part, 0, len);
                assertArrayEquals(part, Base64.decode(Base64.encode(part, flag), flag));
            }
        }
        byte[] foob = "foob".getBytes();
        assertEquals("Zm9vYg==\n", Base64.encodeToString(foob, 0));
        assertEquals("Zm9vYg", Base64.encodeToString(foob, Base64.FLAG_ONE | Base64.FLAG_TWO));
        assertEquals("Zm9vYg==\r\n", Base64.encodeToString(foob, Base64.FLAG_FOUR));
        assertEquals("+/8=", Base64.encodeToString(new byte[]{(byte) 0xfb, (byte) 0xff}, Base64.FLAG_TWO));
        assertEquals("-_8=", Base64.encodeToString(new byte[]{(byte) 0xfb, (byte) 0xff}, Base64.FLAG_TWO | Base64.FLAG_EIGHT));
        String lines = Base64.encodeToString(new byte[58], 0);
        assertEquals(76, lines.indexOf('\n'));
        assertEquals(lines.length() - 1, lines.indexOf('\n', 77));
        assertArrayEquals(foob, Base64.decodeString(" Zm9v\r\nYg ", 0));
    }

    @Test
    public void badBase64IsRefused() {
        for (String bad : new String[]{"Zm9v!", "Zm9vY", "Zm9vYg=", "Zm==Zm9v", "-_8=", "==Zm"}) {
            try {
                Base64.decodeString(bad, 0);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void stringCodecRoundTrips() throws Exception {
        String text = "héllo, 世界 & more";
        String encoded = StringCodec.encodeString(text);
        assertEquals(Base64.encodeToString(text.getBytes("UTF-8"), Base64.FLAG_TWO), encoded);
        assertEquals(text, StringCodec.decodeString(encoded));
        assertArrayEquals(text.getBytes("UTF-8"), StringCodec.decodeToBytes(new String(StringCodec.encodeToBytes(text), "UTF-8")));
        String xored = StringCodec.xorEncode("secret text", "ab");
        assertEquals(StringCodec.encodeToString(new byte[]{0x12, 0x07, 0x02, 0x10, 0x04, 0x16, 0x41, 0x16, 0x04, 0x1a, 0x15}), xored);
        assertEquals("secret text", StringCodec.xorDecode(xored, "ab"));
    }

    @Test
    public void jsonConvertsBothWays() {
        AuthInfo info = JsonConverter.parseJson("{\"auth_id\":\"7\"}", AuthInfo.class);
        assertEquals("7", info.getAuthId());
        assertEquals("{\"auth_id\":\"7\"}", JsonConverter.serialize(info));
        assertNull(JsonConverter.parseJson("{}", AuthInfo.class).getAuthId());
        assertNull(JsonConverter.parseJson("{not json", AuthInfo.class));
    }
}
