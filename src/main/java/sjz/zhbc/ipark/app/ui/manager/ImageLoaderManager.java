/*
 * Wraps Universal Image Loader's global ImageLoader behind a singleton that is created on first
 * use. Creating it initializes the loader with this class's configuration: 3 worker threads, a
 * LIFO task queue, a 2 MB frequency-limited memory cache, and 5 s connect and 30 s read timeouts.
 * Every displayImage overload ends in the five-argument one. Each overload picks its
 * DisplayImageOptions from one of the getDiaDisplayImageOptions variants. The clearMemoryCache
 * overloads remove either everything or a single URI, from both the memory cache and the disk
 * cache.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import sjz.zhbc.ipark.logic.util.ContextKeeper;

public class ImageLoaderManager {

    /**
     * Null until the first getInstance call, which creates the instance and initializes the
     * loader.
     */
    private static ImageLoaderManager imageLoaderManager;

    /**
     * 参数说明
     * <p>
     * sOnLoading 载入时默认图片
     * <p>
     * sEmpty 空图片显示
     * <p>
     * sFails 出错时默认图片
     * <p>
     * cacheinmemory 图片是否在内存中缓存true
     * <p>
     * discCache 图片是否在硬盘中缓存true
     * <p>
     * ImageScaleType 图片缩放类型
     * <p>
     * Bitmap.Config 解码器
     * <p>
     * cacheOnDisc 时候在磁盘上缓存图像
     * <p>
     * ConsiderExifParams 启用EXIF 和JPEG图像格式
     * <p>
     * showimageforemptyuri 当空的图像地址时显示
     * <p>
     * displayer 图片的圆角半径
     */
    // 初始化配置文件
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ContextKeeper.getInstance()).memoryCacheExtraOptions(480, 800)
            // 设置线程优化和线程优先级
            .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
            // 按使用频率限制大小的内存缓存
            .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
            .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
            // 图片下载器，连接超时5秒，读取超时30秒
            .imageDownloader(new BaseImageDownloader(ContextKeeper.getInstance(), 5 * 1000, 30 * 1000))
            .build();
    /**
     * Field initializers run in textual order before the constructor body, so config is already
     * built when init uses it. Thread priority is NORM_PRIORITY - 2 = 3, and the memory cache
     * limit is 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoaderManager() {
        // init applies the configuration to the library's process-wide loader, so every use of
        // ImageLoader.getInstance() shares these settings.
        imageLoader.init(config);
    }

    /**
     * 对外提供的获取该单例对象的方法
     *
     * @return
     */
    public static ImageLoaderManager getInstance() {
        // Lazy creation, so the loader is only configured when some caller first asks for the
        // manager.
        if (imageLoaderManager == null) {
            imageLoaderManager = new ImageLoaderManager();
        }
        return imageLoaderManager;
    }

    /**
     * 清除内存和硬盘中的图片
     */
    public void clearMemoryCache() {
        // Despite the method name, this empties the disk cache as well as the memory cache.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    public void clearMemoryCache(String uri) {
        // Drops the memory-cached bitmaps for this uri and then its disk-cache file, so the next
        // display downloads it again.
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
    }

    public void clearMemoryCache(String uri, ImageView imageView) {
        // Cancels the display task bound to this view before clearing the cache, so a load already
        // in progress is dropped instead of finishing into the view.
        imageLoader.cancelDisplayTask(imageView);
        clearMemoryCache(uri);
    }

    /**
     * 加载直接显示
     *
     * @param uri
     * @param imageView
     */
    public void displayImage(String uri, ImageView imageView) {
        // Default options: no placeholder images, caching in memory and on disk, and
        // EXACTLY_STRETCHED scaling.
        displayImage(uri, imageView, getDiaDisplayImageOptions());
    }

    /**
     * 加载显示带圆角
     *
     * @param uri
     * @param imageView
     * @param round
     */
    public void displayImage(String uri, ImageView imageView, int round) {
        // Rounded corners with radius round and no placeholder images; disk caching stays at the
        // builder default.
        displayImage(uri, imageView, getDiaDisplayImageOptions(round));
    }

    /**
     * 加载显示带加载图片
     *
     * @param uri
     * @param imageView
     * @param res
     * @param round
     */
    public void displayImage(String uri, ImageView imageView, int res, int round) {
        // Uses res as the loading, empty-URI and failure image, and round as the corner radius.
        displayImage(uri, imageView, getDiaDisplayImageOptions(res, round));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener imageLoadingProgressListener) {
        // Every other displayImage overload ends here; a null listener simply means no callback
        // for that event.
        imageLoader.displayImage(uri, imageView, options, imageLoadingListener, imageLoadingProgressListener);
    }

    /**
     * 按指定参数加载显示
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null, null);
    }

    public DisplayImageOptions getDiaDisplayImageOptions(int res, int round) {
        // RGB_565 uses 2 bytes per pixel and has no alpha channel. For example, a 480x800 bitmap
        // takes 480 * 800 * 2 = 768,000 bytes. resetViewBeforeLoading(false) keeps the previous
        // image visible until the new one arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(round)).build();
        return options;
    }

    public DisplayImageOptions getDiaDisplayImageOptions(int round) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(round)).build();
        return options;
    }

    /**
     * 默认加载显示
     *
     * @return
     */
    public DisplayImageOptions getDiaDisplayImageOptions() {
        // Unlike the rounded variants, this one caches on disk. EXACTLY_STRETCHED lets the image
        // scale up to fill the target view.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();
        return options;
    }
}
