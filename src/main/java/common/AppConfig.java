package common;

public class AppConfig {
    /**
     * 微信的APP ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /*************
     * 网络地址
     **************/
    public static String path = "192.168.161.1";

    public static String img = "http://192.168.80.200:8080/img/";

    /**
     * HttpClient.post puts this before "_Android:", the device model and the SDK level in the
     * first argument of each call.
     */
    public static String version = "";

    // 公钥
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh6ZE8QYzJqqjYMHlMzaPmgR6uleHCtj6anUUDPVpSNlgR6hPnnfAjGuRIlG0mMv2Y4jeg4qqAaQr+BVuIIuDY87W+R2H4lG39Y1rI4BdCyddvtRtwaOQjd0HRjMWUqIiEhwiS4Mves+CBqvZGRV1yeb3aSq+PCYwP8xVuDcoQdOyyCmQrkSUSeLGgix3jAyAGqxxH92pZFcTFe6NBbyma8IIpfBHEU4xkpZ5fPdzE/sFM0oN5yfAu4uVAP/ZlPn98Jz178NjgfyssbJveUoeUuo/IelwRPBsDnGqD1yTvMaI4VDuNjxJecb5xenAbNs/PIdj6g06vdlKm92U/47LqwIDAQAB";
    // 私钥
    public static String privateKey = "YOUR_PRIVATE_KEY";
}
