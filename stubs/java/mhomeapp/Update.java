// 后台 mHomeApp 替身的升级下载：最新版本的安装包（这里没有真的新版本：一个只写着版本号的 zip 包）
package mhomeapp;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Update implements Backend.Area {

    @Override
    public void register() {
        Backend.on("downloadApk", r -> {
            String version = Store.db.getAsJsonObject("software").get("version").getAsString();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(version.getBytes(UTF_8));
            }
            return new Backend.Bytes("application/vnd.android.package-archive", out.toByteArray());
        });
    }
}
