// 后台 mHomeApp 替身的首页路径：轮播图
package mhomeapp;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.success;

public class Home implements Backend.Area {
    @Override
    public void register() {
        // 首页轮播图（BannerBean）：数据文件里的 banners
        on("common/getHomePageBanner", r -> success(Store.table("banners")));
    }
}
