// 后台 mHomeApp 替身的图片：img/ 下的占位图（一个实心圆，颜色由名字定）和上传的文件，还有图片验证码
package mhomeapp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class Images implements Backend.Area {
    // 七段数码管每个数字亮的段：a b c d e f g 依次为第 0..6 位
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final Map<String, Backend.Bytes> uploads = new HashMap<>();

    @Override
    public void register() {
        Backend.on("img/", r -> {
            String name = r.path.substring(4);
            Backend.Bytes up = uploads.get(name);
            return up != null ? up : placeholder(name);
        });
    }

    // 存下上传的文件，返回它在本机的地址
    public static String upload(Backend.Req r, Backend.Bytes file) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file.data()));
        String name = "up" + Store.newId() + ("image/png".equals(type) ? ".png" : ".jpg");
        uploads.put(name, new Backend.Bytes(type != null ? type : file.type(), file.data()));
        return r.base() + "img/" + name;
    }

    // 占位图：浅色底上一个实心圆
    static Backend.Bytes placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 240, 160);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.8f));
        g.fillOval(70, 30, 100, 100);
        return png(img);
    }

    // 图片验证码：数字画成七段数码管，加几条干扰线
    static Backend.Bytes captcha(String digits) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random random = new Random();
        g.setColor(new Color(0xF4F1E8));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < digits.length(); i++) {
            int x = 10 + i * 22, y = 4 + random.nextInt(5), on = SEGMENTS[digits.charAt(i) - '0'];
            int[][] rects = {{0, 0, 14, 3}, {11, 0, 3, 15}, {11, 14, 3, 15}, {0, 26, 14, 3}, {0, 14, 3, 15}, {0, 0, 3, 15}, {0, 13, 14, 3}};
            for (int s = 0; s < 7; s++) {
                if ((on >> s & 1) == 1) {
                    g.fillRect(x + rects[s][0], y + rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.setColor(new Color(0x9AA5B1));
        for (int i = 0; i < 4; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        return png(img);
    }

    private static Backend.Bytes png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Backend.Bytes("image/png", out.toByteArray());
    }
}
