/*
 * Immutable update configuration built through a builder. build first checks that a product id was
 * given. It then fills unset values with defaults: secret key, storage directories, debug host,
 * build version, source version and device id. Last, it validates the source version format, so
 * every built object has passed all three steps. The fields are package-private and are read by
 * AppUpdateService and ParamsSnapshot.
 */
package com.yy.yyappupdate;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.core.UpdateUtils;
import com.yy.yyappupdate.log.LogWriter;

/**
 * app升级的配置信息，在初始化完成后，将被使用
 */
public final class UpdateConfig {

    /**
     * Non-null only when set explicitly, or when debug mode supplied the default test host.
     */
    final String debugHost;

    final Context context;
    final String productId;
    final String sourceVersion;
    final String secretKey;
    final String channel;
    final String buildVersion;
    /**
     * May stay null when a custom logger is set, since only the path without a logger fills in a
     * default.
     */
    final String downloadDir;
    final String apkDir;
    final String deviceId; //机器ID

    final boolean isDebug;
    final boolean isOversea;
    final LogWriter logger;

    /**
     * Copies every builder value into final fields, so building again from the same builder does
     * not change this object.
     */
    private UpdateConfig(Builder builder) {
        this.context = builder.context;
        this.productId = builder.productId;
        this.sourceVersion = builder.sourceVersion;
        this.secretKey = builder.secretKey;
        this.channel = builder.channel;
        this.buildVersion = builder.buildVersion;
        this.downloadDir = builder.downloadDir;
        this.apkDir = builder.apkDir;
        this.deviceId = builder.deviceId;
        this.debugHost = builder.debugHost;

        this.isDebug = builder.debug;
        this.logger = builder.logger;
        this.isOversea = builder.oversea;
    }

    /**
     * 构建升级信息配置类
     */
    public static class Builder {

        private String productId;
        private String sourceVersion;
        private String secretKey;
        private String channel;
        private String buildVersion;
        private String downloadDir;
        private String apkDir;
        private String deviceId;

        private String debugHost;

        /**
         * Off unless enableDebug is called, and nothing on the builder turns it off again.
         */
        private boolean debug = false;
        boolean oversea = false;

        private LogWriter logger;

        private Context context;

        /**
         * Used whenever setSecretKey was not called or was given null.
         */
        private static final String defaultSecretKey = "YOUR_DEFAULT_SECRET_KEY";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置产品ID
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 设置当前app版本
         */
        public Builder setSourceVersion(String sourceVersion) {
            this.sourceVersion = sourceVersion;
            return this;
        }

        /**
         * 设置访问密钥。不设置，则为默认密钥
         */
        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        /**
         * 设置渠道标识
         */
        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置当前编译版本
         */
        public Builder setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
            return this;
        }

        /**
         * 下载文件目录，未设置日志且不设置目录的话，将设置到外部存储的YYUpdate/下
         */
        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /**
         * 更新包所在路径，不设置的话，将设置到外部存储的YYUpdate/下
         */
        public Builder setApkDir(String apkdir) {
            this.apkDir = apkdir;
            return this;
        }

        /**
         * 设置机器ID
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 设置测试服务器uri
         */
        public Builder setDebugHost(String host) {
            this.debugHost = host;
            return this;
        }

        /**
         * 启用调试模式
         */
        public Builder enableDebug() {
            debug = true;
            return this;
        }

        /**
         * 设置是否为海外版本
         */
        public Builder setOversea(boolean oversea) {
            this.oversea = oversea;
            return this;
        }

        /**
         * 设置自定义日志
         */
        public Builder setLogger(LogWriter logger) {
            this.logger = logger;
            return this;
        }

        public UpdateConfig build() {
            // Order matters. The required check runs first, so a missing product id fails before
            // any context lookups. Defaults run before validation, so a version read from the app
            // package is checked too.
            checkRequiredFields();
            applyDefaults();
            validateSourceVersion();
            return new UpdateConfig(this);
        }

        private void applyDefaults() {
            if (this.secretKey == null) {
                this.secretKey = defaultSecretKey;
            }
            if (logger == null) {
                // The download directory is defaulted or normalized only when no custom logger is
                // set. With a logger, it is kept exactly as given, possibly null.
                if (downloadDir == null) {
                    downloadDir = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "YYUpdate" + File.separator;
                } else {
                    // Appends a trailing separator, so "/data/up" becomes "/data/up/" and file
                    // names can be appended directly.
                    if (!downloadDir.endsWith(File.separator)) {
                        downloadDir += File.separator;
                    }
                }
            }
            // Unlike downloadDir, the apk directory is always defaulted and normalized, whether or
            // not a logger is set.
            if (apkDir == null) {
                apkDir = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "YYUpdate" + File.separator;
            } else {
                if (!apkDir.endsWith(File.separator)) {
                    apkDir += File.separator;
                }
            }
            // The test host default applies only in debug mode. Outside debug, an unset host stays
            // null.
            if (debug && debugHost == null) {
                debugHost = "http://updateplf-test.example";
            }
            if (buildVersion == null) {
                // buildVersion and deviceId both fall back to the same unique id when unset.
                buildVersion = UpdateUtils.getUniqueId(context);
            }
            //get app version if not set
            if (sourceVersion == null) {
                sourceVersion = UpdateUtils.getVersionName(context);
                // Throwing here stops build, so the caller must then set the version explicitly.
                if (sourceVersion == null) {
                    throw new IllegalStateException("source version default set is null,"
                            + " try set manually");
                }
            }
            //default device id if not set
            if (deviceId == null) {
                // The default comes from UpdateUtils.getUniqueId.
                deviceId = UpdateUtils.getUniqueId(context);
            }
        }

        private void validateSourceVersion() {
            // Runs on the final value, whether it was given or defaulted.
            if (!UpdateUtils.isValidVersion(sourceVersion)) {
                throw new IllegalArgumentException("sourceVersion is invalid, must match x.x.x");
            }
        }

        private void checkRequiredFields() {
            // Only the product id is required; every other value has a default.
            if (productId == null) {
                throw new IllegalArgumentException("ProductId and SourceVersion must be initialized");
            }
        }
    }
}
