package com.soltevo.oci.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * System related utility class.
 */
public class SystemUtil {

    private enum OperatingSystem {
        Windows, Linux, FreeBSD, ONTAP, None
    }

    private static OperatingSystem operatingSystem;

    static {
        // This block must stay above the second static block, because that block calls getMyCnf
        // and isLinux, which read operatingSystem.
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            operatingSystem = OperatingSystem.Windows;
        } else if (osName.startsWith("Linux")) {
            operatingSystem = OperatingSystem.Linux;
        } else if (osName.startsWith("FreeBSD")) {
            operatingSystem = OperatingSystem.FreeBSD;
        } else if (osName.startsWith("Data ONTAP")) {
            operatingSystem = OperatingSystem.ONTAP;
            // From here on, os.name reads "FreeBSD" for every caller in the JVM. operatingSystem
            // stays ONTAP, so isOntap can still tell the two apart.
            System.setProperty("os.name", "FreeBSD");
        } else {
            // None is neither Linux nor Windows. Every isLinux ternary below gives it the
            // Windows-style path under getSeldaniaHome, while the isWindows checks in getBackupDir
            // and getVaultBackupDir give it the Unix path.
            operatingSystem = OperatingSystem.None;
        }
    }

    private static final Logger logger = LogManager.getLogger(SystemUtil.class);

    private static final String DEFAULT_SELDANIA_HOME_WINDOWS = "c:\\program files\\cloud insights";

    private static final String DEFAULT_SELDANIA_HOME_LINUX = "/opt/netapp/oci";

    private static final String CLOUDINSIGHTS_HOME = "/opt/netapp/cloudinsights";

    private static final String CLOUDINSIGHTS_VAR = "/var/lib/netapp/cloudinsights";

    private static final String SELDANIA_HOME;

    private static String MYSQL_DATA_DIR = null;

    static {
        //Making sure there is no trailing slash or backslash in the system property
        String home = System.getProperty("seldania.home");
        // Only one trailing separator is removed, e.g. "/opt/oci//" becomes "/opt/oci/".
        if (home != null && (home.endsWith("/") || home.endsWith("\\"))) {
            home = home.substring(0, home.length() - 1);
        }
        // This must be assigned before getMyCnf below, which falls back to getSeldaniaHome on systems
        // that are not Unix-like.
        SELDANIA_HOME = home;

        Properties properties = new Properties();
        // my.cnf is read with java.util.Properties, so only key=value or key:value lines count.
        // Section headers such as [mysqld] become empty keys rather than scopes, and the last
        // datadir in the file wins.
        String cnfPath = getMyCnf();
        File cnfFile = new File(cnfPath);
        if (cnfFile.exists()) {
            try (FileInputStream stream = new FileInputStream(cnfPath)) {
                properties.load(stream);
                String mysqlDataDir = properties.getProperty("datadir");
                String mysqlBasedir = properties.getProperty("basedir");

                // datadir takes precedence; basedir is used only when datadir is absent.
                if (mysqlDataDir != null) {
                    MYSQL_DATA_DIR = mysqlDataDir;
                } else if (mysqlBasedir != null) {
                    MYSQL_DATA_DIR = mysqlBasedir + "\\data";
                }
            } catch (IOException e) {
                // A read failure leaves MYSQL_DATA_DIR null, so the default below applies.
                logger.error("Failed to load " + cnfPath);
            }
        }

        // Reached when my.cnf is missing or unreadable, or has neither key.
        if (MYSQL_DATA_DIR == null) {
            MYSQL_DATA_DIR = isLinux() ? "/var/lib/netapp/oci/mysql/data" : getSeldaniaHome() + "\\mysql\\data";
        }
    }

    public static boolean isOntap() {
        return operatingSystem == OperatingSystem.ONTAP;
    }

    /**
     * ONTAP counts as FreeBSD, and both count as Linux below, so isLinux is true on all three
     * Unix-like systems.
     */
    public static boolean isFreeBSD() {
        // ontap is also BSD
        return operatingSystem == OperatingSystem.FreeBSD || isOntap();
    }

    public static boolean isLinux() {
        // BSD is UNIX
        return operatingSystem == OperatingSystem.Linux || isFreeBSD();
    }

    public static boolean isWindows() {
        return operatingSystem == OperatingSystem.Windows;
    }

    /**
     * @return directory where the installation log is written to
     */
    public static String getInstallationLogDir() {
        return isLinux() ? "/var/log/netapp/oci/install" : getSeldaniaHome() + "\\bin\\log";
    }

    /**
     * @return the location of mysql executable
     */
    public static String getMysqlExe() {
        return isLinux() ? "/usr/bin/mysql" : getSeldaniaHome() + "/mysql/bin/mysql.exe";
    }

    /**
     * @return my.cnf file path
     */
    public static String getMyCnf() {
        return isLinux() ? "/etc/mysql/my.cnf" : getSeldaniaHome() + "/mysql/my.cnf";
    }

    /**
     * @return The MySQL data directory
     */
    public static String getMySqlDataDir() {
        return MYSQL_DATA_DIR;
    }

    /**
     * @return the location of mysql secure file directory
     */
    public static String getMySqlSecureFileDir() {
        return isLinux() ? "/var/lib/netapp/oci/mysql/securefile" : getSeldaniaHome() + "/mysql/securefile";
    }

    /**
     * @return path of OCI data directory if present.
     */
    public static String getOciDataDir() {
        return isLinux() ? "/var/lib/netapp/oci" : getSeldaniaHome();
    }

    /**
     * @return default repository
     */
    public static String getDefaultElasticsearchRepository() {
        return isLinux() ? "/var/lib/netapp/oci/elasticsearch-repositories" : getSeldaniaHome() + "/program_data/elasticsearch/repositories";
    }

    /**
     * @return location of Elasticsearch log dir
     */
    public static String getElasticsearchLogDir() {
        return isLinux() ? "/var/log/netapp/oci/elasticsearch" : getSeldaniaHome() + "/program_data/elasticsearch/logs";
    }

    /**
     * @return location of Elasticsearch data dir
     */
    public static String getElasticsearchDataDir() {
        return isLinux() ? "/var/lib/netapp/oci/elasticsearch" : getSeldaniaHome() + "/program_data/elasticsearch/data";
    }

    /**
     * @return location of Elasticsearch config dir
     */
    public static String getElasticsearchConfigDir() {
        return isLinux() ? "/etc/elasticsearch" : getSeldaniaHome() + "/elasticsearch/config";
    }

    /**
     * @return The MySQL log directory
     */
    public static String getMySqlLogDir() {
        return isLinux() ? "/var/log/netapp/oci/mysql" : getMySqlDataDir();
    }

    /**
     * @return the location of mysqldump executable
     */
    public static String getMysqlDumpExe() {
        return isLinux() ? "/usr/bin/mysqldump" : getSeldaniaHome() + "/mysql/bin/mysqldump.exe";
    }

    /**
     * @return the location of mysqlbackup executable
     */
    public static String getMysqlBackupExe() {
        return isLinux() ? "/opt/netapp/oci/meb/bin/mysqlbackup" : getSeldaniaHome() + "/mysql/bin/mysqlbackup.exe";
    }

    /**
     * @return the location of search index creation files
     */
    public static String getSearchIndexLocation() {
        return isLinux() ? "/var/lib/netapp/oci/search" : getSeldaniaHome() + "/searchIndex/";
    }

    /**
     * @return the command used to get IP config details
     */
    public static String[] getIpConfigCommand() {
        return isLinux() ? new String[] { "ifconfig", "-a" } : new String[] { "ipconfig", "/all" };
    }

    /**
     * @return the command used to get system information
     */
    public static String[] getSystemInformationCommand() {
        return isLinux() ? new String[] { "uname", "-a" } : new String[] { "systeminfo" };
    }

    /**
     * @return the command used to get disk info
     */
    public static String[] getDiskInfoCommand() {
        // On Windows the command is empty, and passing it to executeCommand makes
        // ProcessBuilder.start throw, which is logged and turned into an empty list.
        return isLinux() ? new String[] { "df", "-a" } : new String[] {};
    }

    /**
     * @return the command used to restart acquisition
     */
    public static String[] getAcqRestartCommand() {
        return isLinux()
                ? new String[] { "sudo", "systemctl", "restart", "acquisition" }
                : new String[] { "cmd.exe", "/C", getSeldaniaHome() + "\\bin\\oci-services.cmd", "restart", "acq" };
    }

    /**
     * @return the command used to stop server
     */
    public static String[] getStopCommand() {
        return isLinux()
                ? new String[] { "sudo", "systemctl", "stop", "wildfly" }
                : new String[] { "cmd.exe", "/C", getSeldaniaHome() + "\\bin\\oci-services.cmd", "stop", "server" };
    }

    /**
     * @return the command used to restart server
     */
    public static String[] getServerRestartCommand() {
        return isLinux()
                ? new String[] { "sudo", "systemctl", "restart", "wildfly" }
                : new String[] { "cmd.exe", "/C", getSeldaniaHome() + "\\bin\\oci-services.cmd", "restart", "server" };
    }

    /**
     * @return the deployments dir
     */
    public static String getDeploymentsDir() {
        return isLinux()
                ? "/opt/netapp/oci/wildfly/standalone/deployments"
                : getSeldaniaHome() + "/wildfly/standalone/deployments";
    }

    /**
     * @return datasources.war dir
     */
    public static String getDataSourcesWarDir() {
        // Unlike getDeploymentsDir, this always builds on getSeldaniaHome, also on Unix-like systems.
        return getSeldaniaHome() + "/wildfly/standalone/deployments/datasources.war";
    }

    /**
     * @return the download dir
     */
    public static String getDownloadDir() {
        return isLinux()
                ? "/opt/netapp/oci/wildfly/standalone/deployments/download.war"
                : getSeldaniaHome() + "/wildfly/standalone/deployments/download.war";
    }

    /**
     * @return download Dir URL
     */
    public static String getDownloadDirUrl() {
        return "/download/";
    }

    /**
     * @return the upload dir
     */
    public static String getUploadDir() {
        return isLinux()
                ? "/opt/netapp/oci/wildfly/standalone/deployments/upload.war"
                : getSeldaniaHome() + "/wildfly/standalone/deployments/upload.war";
    }

    /**
     * Null means not yet computed. The first result, including a false from a failed lookup, is
     * kept for the life of the JVM.
     */
    private static volatile Boolean isRunningInNetAppDomain = null;

    /**
     * Synchronized so the environment and DNS lookup run at most once; the volatile field alone
     * would not stop two first callers from both computing it.
     */
    public static synchronized boolean isNetAppDomain() {
        if (isRunningInNetAppDomain == null) {
            String userDnsDomain = System.getenv("USERDNSDOMAIN");
            // The environment check is case-sensitive against the uppercase domain. The host name
            // below is uppercased first, so it matches in any case.
            if (userDnsDomain != null && userDnsDomain.contains("NETAPP.COM")) {
                isRunningInNetAppDomain = Boolean.TRUE;
            } else {
                try {
                    InetAddress localHost = InetAddress.getLocalHost();
                    String hostName = localHost.getCanonicalHostName();
                    hostName = hostName.toUpperCase();
                    isRunningInNetAppDomain = hostName.contains("NETAPP.COM") || hostName.contains("SELDANIA.COM");
                } catch (Exception e) {
                    logger.warn("Failed to determine if in NetApp domain for PhoneHomeJob.  Defaulting to false.", e);
                    isRunningInNetAppDomain = Boolean.FALSE;
                }
            }
        }
        // Logged on every call, not only the first.
        logger.info("running in netapp domain: " + isRunningInNetAppDomain);
        return isRunningInNetAppDomain;
    }

    /**
     * @return the widget config dir
     */
    public static String getWidgetsConfDir() {
        return getConfDir() + "/widgets";
    }

    /**
     * @return the widget bin dir
     */
    public static String getWidgetsBinDir() {
        return getSeldaniaHome() + "/bin/widgets";
    }

    public static String getBackupDir() {
        // Uses isWindows rather than isLinux, so an unrecognised OS gets the Unix path here.
        return isWindows() ? getSeldaniaHome() + "/backup/db" : "/var/log/netapp/oci/backup";
    }

    public static String getMySqlDataMigratorDir() {
        // Empty on every non-Windows system, so the two getters below then yield just
        // "\mysqldatamigrator.log" or "\mysqldatamigrator.cmd".
        return isWindows() ? getSeldaniaHome() + "\\bin\\mysqldatamigrator" : "";
    }

    public static String getMySqlDataMigratorLogFile() {
        return getMySqlDataMigratorDir() + "\\mysqldatamigrator.log";
    }

    public static String getMySqlDataMigratorExe() {
        return getMySqlDataMigratorDir() + "\\mysqldatamigrator.cmd";
    }

    public static String getRegCommand() {
        return System.getenv("WINDIR") + "\\system32\\reg.exe";
    }

    /**
     * @return path to home directory of OCI
     */
    public static String getSeldaniaHome() {
        // Falls back to a fixed per-OS default when seldania.home was absent at class load; later
        // changes to the property are not seen.
        if (SELDANIA_HOME == null) {
            return isLinux() ? DEFAULT_SELDANIA_HOME_LINUX : DEFAULT_SELDANIA_HOME_WINDOWS;
        }
        return SELDANIA_HOME;
    }

    /**
     * @return absolute path of the server logs
     */
    public static String getWildFlyLogDir() {
        String seldaniaHome = getSeldaniaHome();
        if (isLinux()) {
            String property = System.getProperty("server.logs");
            if (property == null) {
                return "/var/log/netapp/oci/wildfly/";
            } else {
                // A trailing slash is guaranteed, e.g. server.logs=/x/log gives "/x/log/".
                return property.endsWith("/") ? property : property + '/';
            }
        } else {
            return seldaniaHome + "/wildfly/standalone/log/";
        }
    }

    /**
     * @return absolute path of the acq logs
     */
    public static String getAuLogDir() {
        if (isLinux()) {
            String property = System.getProperty("server.logs");
            if (property == null) {
                return "/var/lib/netapp/cloudinsights/acq/";
            } else {
                // Resolves to a sibling of the server.logs directory, e.g. "/x/wildfly" gives
                // "/x/wildfly/../acq/", left unnormalised.
                return property + "/../acq/";
            }
        } else {
            return getSeldaniaHome() + "/acq/log/";
        }
    }

    /**
     * @return absolute path of the acq vault path
     */
    public static Path getAuVaultDir() {
        return Paths.get(getAuRuntimeDir() + "/conf/vault");
    }

    /**
     * @return absolute path of the acq client certificate keystore.
     */
    public static Path getAuKeyStorePath() {
        return Paths.get(getAuRuntimeDir(), "conf", "cert", "client.keystore");
    }

    /**
     * @return absolute path of the wildfly vault dir.
     */
    public static Path getWildflyVaultDir() {
        return Paths.get(getJBossConfDir() + "/vault");
    }

    /**
     * @return absolute path of the acq runtime dir
     */
    public static String getAuRuntimeDir() {
        return isLinux() ? "/var/lib/netapp/cloudinsights/acq" : getSeldaniaHome() + "/acq";
    }

    /**
     * @return absolute path of the remote logs
     */
    public static String getRemoteLogDir() {
        String seldaniaHome = getSeldaniaHome();
        if (isLinux()) {
            String property = System.getProperty("server.logs");
            if (property == null) {
                return "/var/log/netapp/oci/remote/";
            } else {
                // Same sibling rule as getAuLogDir: "/x/wildfly" gives "/x/wildfly/../remote/".
                return property + "/../remote/";
            }
        } else {
            return seldaniaHome + "/log/";
        }
    }

    /**
     * @return dir where all conf files residing.
     */
    public static String getJBossConfDir() {
        if (isLinux()) {
            return "/var/lib/netapp/oci/wildfly/standalone/configuration";
        } else {
            return getSeldaniaHome() + "/wildfly/standalone/configuration";
        }
    }

    /**
     * @return dir where all conf files residing.
     */
    public static String getConfDir() {
        if (isLinux()) {
            return "/opt/netapp/oci/conf";
        } else {
            return getSeldaniaHome() + "/conf";
        }
    }

    /**
     * @return dir where all conf files residing.
     */
    public static String getCloudInsightsConfDir() {
        return getCloudInsightHome() + "/conf";
    }

    /**
     * @return location of CloudInsights installation dir
     */
    public static String getCloudInsightHome() {
        return isLinux() ? CLOUDINSIGHTS_HOME : getSeldaniaHome() + "/acq";
    }

    /**
     * @return location of OCI java installation dir
     */
    public static String getJavaHome() {
        return getSeldaniaHome() + "/java64";
    }

    /**
     * @return location of CloudInsights java install dir
     */
    public static String getCloudInsightJavaHome() {
        // On a server install, the OCI java64 under getSeldaniaHome is used instead of the Cloud
        // Insights copy.
        if (SystemUtil.isServer()) {
            return getJavaHome();
        }

        return getCloudInsightHome() + "/java64";
    }

    /**
     * @return location of the logs by alias
     */
    public static String getLogPathDir(String pathAlias) {
        // Alias matching ignores case. Any other alias, including null, yields null.
        if ("server".equalsIgnoreCase(pathAlias)) {
            return getWildFlyLogDir();
        } else if ("acq".equalsIgnoreCase(pathAlias)) {
            return getAuLogDir();
        } else if ("remote".equalsIgnoreCase(pathAlias)) {
            return getRemoteLogDir();
        }

        return null;
    }

    public static String getSecurityAdminDir() {
        return getSeldaniaHome() + "/securityadmin";
    }

    public static String getPrelertSchema() {
        return getSeldaniaHome() + "/bin/prelert.schema";
    }

    /**
     * @return name of the operating system
     */
    public static String getOperatingSystem() {
        return operatingSystem.name();
    }

    /**
     * @return if the box is a compose server or not.
     */
    public static boolean isServer() {
        // Checked against the file system on every call with nothing cached, so adding or removing
        // compose.war changes the answer at once; isDwh and isEmu behave the same.
        return new File(SystemUtil.getDeploymentsDir() + "/compose.war").exists();
    }

    /**
     * @return if the box is a dwh or not.
     */
    public static boolean isDwh() {
        return new File(SystemUtil.getDeploymentsDir() + "/dwh-etl.ear").exists();
    }

    /**
     * @return if the box is a emu or not.
     */
    public static boolean isEmu() {
        return Paths.get(SystemUtil.getConfDir(), "ethernet.properties").toFile().exists();
    }

    /**
     * @return if the box is a dual re-purpose installation or not.
     */
    public static boolean isDualInstallation() {
        // True only when both the compose.war and dwh-etl.ear markers exist.
        return isServer() && isDwh();
    }

    /**
     * @return if we are running as remote app
     */
    public static boolean isRemoteApp() {
        // Any value other than "true" (in any case), or a missing property, gives false.
        return Boolean.valueOf(System.getProperty("remoteApp", "false"));
    }

    public static Path getVaultBackupDir() {
        String backupPath;

        if (isWindows()) {
            backupPath = getSeldaniaHome() + "/backup/vault";
        } else {
            backupPath = "/var/log/netapp/cloudinsights/backup/vault";
        }

        return Paths.get(backupPath).normalize();
    }

    public static Path getTmpDir() {
        return Paths.get(getCloudInsightHome() + "/tmp");
    }

    /**
     * @return oci acquisition properties file.
     */
    public static Properties getAcqProperties() throws IOException {
        // The presence of ethernet.properties in the conf dir switches the whole acquisition
        // configuration to that file.
        if (isEmu()) {
            return getProperties("ethernet.properties");
        }
        return getProperties("acquisition.properties");
    }

    /**
     * @return wildfly properties file.
     */
    public static Properties getWildflyProperties() throws IOException {
        return getProperties("wildfly.properties");
    }

    private static Properties getProperties(String propertiesFileName) throws IOException {
        Path propertiesPath;
        // acquisition.properties always comes from the Cloud Insights conf dir. Every other name
        // comes from bin on Windows and from getConfDir elsewhere.
        if (propertiesFileName.equals("acquisition.properties")) {
            propertiesPath = Paths.get(SystemUtil.getCloudInsightHome() + "/conf", propertiesFileName);
            System.out.println("geting properties file from: " + propertiesPath.toString());
        } else {
            if (isWindows()) {
                propertiesPath = Paths.get(getSeldaniaHome(), "bin", propertiesFileName);
            } else {
                propertiesPath = Paths.get(SystemUtil.getConfDir(), propertiesFileName);
            }
        }

        // A missing file reaches the caller as FileNotFoundException; no empty Properties is
        // substituted.
        try (FileInputStream fis = new FileInputStream(propertiesPath.toFile())) {
            Properties properties = new Properties();
            properties.load(fis);
            return properties;
        }
    }

    /**
     * Execute the given command if possible with a default timeout of 30s.
     *
     * @param cmd the command to execute
     * @return List of output lines from the execution
     */
    public static List<String> executeCommand(String... cmd) {
        // 30 s is passed on as 30000 ms.
        return executeCommand(TimeUnit.SECONDS.toMillis(30), cmd);
    }

    /**
     * Execute the given command if possible.
     *
     * @param timeout the duration in milliseconds of time to wait for the execution of the given command to complete
     * @param cmd     the command to execute
     * @return List of output lines from the execution
     */
    public static List<String> executeCommand(long timeout, String... cmd) {
        Process exec;
        FutureTask<List<String>> output;
        try {
            // cmd[0] is started directly, not through a shell, so pipes and redirects are not
            // interpreted.
            exec = new ProcessBuilder(cmd).start();
            // The output is read on its own thread while the command runs, so a command that
            // prints more than the pipe holds is not blocked.
            output = new FutureTask<>(() -> {
                try (BufferedReader cmdOutput = new BufferedReader(new InputStreamReader(exec.getInputStream()))) {
                    return cmdOutput.lines().collect(Collectors.toList());
                }
            });
            new Thread(output).start();
            // On timeout the command is stopped and the empty list is returned, so a caller
            // cannot tell a timeout from a command that printed nothing.
            if (!exec.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                exec.destroyForcibly();
                return Collections.emptyList();
            }
        } catch (Exception e) {
            logger.error("Unable to execute command " + Arrays.toString(cmd), e);
            return Collections.emptyList();
        }
        // Only standard output is collected; standard error is not read. The result is never null.
        try {
            return output.get();
        } catch (Exception e) {
            logger.error("Unable to read output from command " + Arrays.toString(cmd), e);
            return Collections.emptyList();
        }
    }

}
