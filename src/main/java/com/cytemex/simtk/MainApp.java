/*
 * At process start, sets up Realm, creates the ClassSystem instance with the application context,
 * and then rebuilds the logback setup. After that, SLF4J loggers write both to daily files and to
 * logcat. Realm.init has to come before setDefaultConfiguration. deleteRealmIfMigrationNeeded
 * wipes the stored database on a schema change instead of migrating it.
 */
package com.cytemex.simtk;

import android.app.Application;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.cytemex.simtk.db.BaseModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.slf4j.LoggerFactory;

public class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(getApplicationContext());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .modules(new BaseModule())
                .build());
        ClassSystem.init(getApplicationContext());

        // Init custom logger system
        initLoggerSystem();
    }

    private void initLoggerSystem() {
        final int HISTORY = 5;
        final String CLEAN_HISTORY = "true";
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset discards any configuration logback loaded by itself, so only the two appenders
        // added below stay active.
        loggerContext.reset();

        PatternLayoutEncoder encoder1 = new PatternLayoutEncoder();
        encoder1.setContext(loggerContext);
        encoder1.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder1.start();

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setContext(loggerContext);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();

        // Logs go to the app's external files directory when storage is mounted and that directory
        // exists or can be created. Otherwise they go to internal storage, one file per day named
        // yyyy-MM-dd.log.
        boolean SDCardIsMounted = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        if (SDCardIsMounted && (this.getExternalFilesDir(null).exists() || this.getExternalFilesDir(null).mkdirs())) {
            rollingPolicy.setFileNamePattern(this.getExternalFilesDir(null).getPath() + "/%d{yyyy-MM-dd}.log");
        } else
            rollingPolicy.setFileNamePattern(this.getFilesDir().getPath() + "/%d{yyyy-MM-dd}.log");

        // With the daily pattern this keeps at most five days of files, and older ones are also
        // removed at start.
        rollingPolicy.setMaxHistory(HISTORY);
        rollingPolicy.setCleanHistoryOnStart(Boolean.parseBoolean(CLEAN_HISTORY));
        // The policy reads its parent appender while it starts, so setParent has to come before
        // start.
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);
        rollingFileAppender.setEncoder(encoder1);
        // No file name is set on the appender, so the policy's pattern names the active file.
        rollingFileAppender.start();

        // add the newly created appenders to the root logger
        PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
        encoder2.setContext(loggerContext);
        // Logcat lines carry only the thread and the message, because logcat adds its own time and
        // level.
        encoder2.setPattern("[%thread] %msg%n");
        encoder2.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(encoder2);
        logcatAppender.start();

        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);
        // ALL lets every level, including the debug output from ClassSystem, reach both appenders.
        root.setLevel(Level.toLevel("ALL"));
        root.addAppender(rollingFileAppender);
        root.addAppender(logcatAppender);
    }
}
