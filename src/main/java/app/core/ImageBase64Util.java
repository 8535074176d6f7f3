package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import tv.athena.klog.api.KLog;

public class ImageBase64Util {
    public static String encodeImagesToJson(String[] imgs) {
        String imgJsons = "";
        if (imgs != null && imgs.length > 0) {
            JSONArray imgObjs = new JSONArray();
            final int len = imgs.length;
            for (int i = 0; i < len; ++i) {
                final JSONObject obj = encodeImageToBase64(imgs[i], 1280, 720);
                if (obj != null) {
                    imgObjs.put(obj);
                }
            }
            final int size = imgObjs.length();
            if (size > 0) {
                KLog.verbose("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + size);
                imgJsons = imgObjs.toString();
            }
        }
        return imgJsons;
    }

    public static String encodeImageListToJson(List<String> imgs) {
        return encodeImageListToJson(imgs, 1280, 720);
    }

    public static String encodeImageListToJson(List<String> imgs, int reqWidth, int reqHeight) {
        String imgJsons = "";
        if (imgs != null && imgs.size() > 0) {
            JSONArray imgObjs = new JSONArray();
            final int len = imgs.size();
            for (int i = 0; i < len; ++i) {
                final JSONObject obj = encodeImageToBase64(imgs.get(i), reqWidth, reqHeight);
                if (obj != null) {
                    imgObjs.put(obj);
                }
            }
            final int size = imgObjs.length();
            if (size > 0) {
                KLog.verbose("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + size);
                imgJsons = imgObjs.toString();
            }
        }
        return imgJsons;
    }

    public static JSONObject encodeImageToBase64(String imgPath, int reqw, int reqh) {
        JSONObject imgObj = null;
        if (tv.athena.util.CollectionUtils.isEmptyText(imgPath)) {
            KLog.warn("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return imgObj;
        }
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqw, reqh);
            KLog.verbose("handleImageToBase64", "[handleImageToBase64].Img origin " + " w=" + options.outWidth + ",h=" +
                options.outHeight + ",reqw=" + reqw + ",reqh=" + reqh + ",simple=" + options.inSampleSize);
            baos = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(imgPath, options);

            String suffix = null;
            final int suffixStartIndex = imgPath.lastIndexOf(".") + 1;
            if (suffixStartIndex < imgPath.length()) {
                suffix = imgPath.substring(suffixStartIndex, imgPath.length());
            }
            if (!tv.athena.util.CollectionUtils.isEmptyText(suffix) && (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("jpeg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            }
            final String base64Img = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
            KLog.verbose("handleImageToBase64", "[handleImageToBase64].Img now" + " w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            imgObj = new JSONObject();
            imgObj.put("thumbnail", base64Img);
            imgObj.put("localFileName", imgPath);
        } catch (Throwable e) {
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ioe) {
                    KLog.error("handleImageToBase64", "[handleImageToBase64].IOException=", ioe);
                }
            }
            if (null != bitmap) {
                bitmap.recycle();
            }
            KLog.error("handleImageToBase64", "[handleImageToBase64].e=" + e + ",imgs=" + imgPath, e);
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException ioe) {
                    KLog.error("handleImageToBase64", "[handleImageToBase64].IOException=", ioe);
                }
            }
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        return imgObj;
    }

    /**
     * 生成缩略图
     *
     * @param imgPath 图片本地路径
     * @return JSONObject
     */
    public static JSONObject encodeThumbnailToBase64(String imgPath) {
        JSONObject returnJsonObj = null;
        if (tv.athena.util.CollectionUtils.isEmptyText(imgPath)) {
            KLog.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return returnJsonObj;
        }
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        try {
            final int scale = 512;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            KLog.verbose("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin " + " w=" + options.outWidth + ",h=" + options.outHeight);

            final int wsize = options.outWidth / scale;
            final int hsize = options.outHeight / scale;
            final int minSize = wsize < hsize ? wsize : hsize;
            options.inSampleSize = minSize > 0 ? minSize : 1;//表示缩略图占原图大小的几分之一
            baos = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(imgPath, options);

            if (imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }

            final String base64Img = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
            KLog.verbose("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now" + " w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            returnJsonObj = new JSONObject();
            returnJsonObj.put("thumbnail", base64Img);
            returnJsonObj.put("localFileName", imgPath);
        } catch (Throwable e) {
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ioe) {
                    KLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=", ioe);
                }
            }
            if (null != bitmap) {
                bitmap.recycle();
            }
            KLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e=" + e + ",imgs=" + imgPath, e);
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException ioe) {
                    KLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=", ioe);
                }
            }
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        return returnJsonObj;
    }

    private static int calculateInSampleSize(int width, int height, int reqw, int reqh) {
        int inSampleSize = 1;
        if (reqw > 0 && reqh > 0) {
            while ((width / (inSampleSize * 2)) >= reqw && (height / (inSampleSize * 2)) >= reqh) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
