package app.core;

import android.content.Context;

import com.yy.yyappupdate.CancelListener;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;

import java.util.List;

public class TaskFactory {

    public static final int TYPE_QUERY = 0;
    public static final int TYPE_INSTALL = 1;
    public static final int TYPE_REPORT = 2;
    public static final int TYPE_DOWNLOAD = 3;

    public static Runnable createQueryTask(int type, ContextRequest config, Dispatcher.Poster poster,
                                           QueryCallback listener) {
        config.params.debugHost = Integer.toString(type);
        return new QueryUpdateTask(type, config, poster, listener);
    }

    public static CancelListener createUpdater() {
        return new UpdateCanceller();
    }

    public static Runnable createInstallTask(ContextRequest config, Dispatcher.Poster poster, InstallCallback listener) {
        return new InstallApkTask(config, poster, listener);
    }

    public static Runnable createReportTask(Context context, String channelStr, String secretKey,
                                            String advertiseInfo, String forceUpdate) {
        return new ReportTask(context, channelStr, secretKey, advertiseInfo, forceUpdate);
    }

    public static Runnable createDownloadTask(String buildVersion, List<String> cdnList) {
        return new DownloadTask(buildVersion, cdnList);
    }
}
