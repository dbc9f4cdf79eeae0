/*
 * Reads Windows registry values by running "reg query" through SystemUtil.executeCommand and
 * parsing its text output into a value type and value text pair. Each pair is cached per key and
 * value name. readString returns the text unchanged, and readLong accepts only REG_DWORD hex
 * values. On other systems no command runs and every read is empty.
 */
package com.soltevo.oci.common.util;

import com.seldania.commons.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.log4j.Logger;

public class WindowsRegistryUtil {

    private static final Logger logger = Logger.getLogger(WindowsRegistryUtil.class);

    // cache registry values so we can call readString and readLong for the same value, and it wont call reg.exe
    private static final Map<String, Pair<String, String>> CACHE = Collections.synchronizedMap(new HashMap<>());

    public static Optional<Long> readLong(String keyName, String valueName) {
        return readStringInternal(keyName, valueName).flatMap(WindowsRegistryUtil::convertDWordToLong);
    }

    public static Optional<String> readString(String keyName, String valueName) {
        // An entry whose line held a type but no data is stored with a null value, so it reads as
        // empty here.
        return readStringInternal(keyName, valueName).filter(typeAndValue -> typeAndValue.y != null).map(typeAndValue -> typeAndValue.y);
    }

    private static Optional<Long> convertDWordToLong(Pair<String, String> typeAndValue) {
        // The length check requires something after the two-character prefix, which is cut off
        // unchecked before parsing as hex: "0x1f" gives 31. A parse failure is logged and reads as
        // empty.
        if ("REG_DWORD".equals(typeAndValue.x) && typeAndValue.y != null && typeAndValue.y.length() > 2) {
            try {
                return Optional.of(Long.parseLong(typeAndValue.y.substring("0x".length()), 16));
            } catch (Exception allExe) {
                logger.error("Unable to parse registry value" + typeAndValue, allExe);
            }
        }
        return Optional.empty();
    }

    private static Optional<Pair<String, String>> readStringInternal(String keyName, String valueName) {
        Objects.requireNonNull(keyName, "Key name is null");
        Objects.requireNonNull(valueName, "Value name is null");

        String cacheKey = keyName + "\\" + valueName;
        // containsKey rather than get decides whether to query, so a key cached as null is not
        // queried again. Empty output from a failed or timed-out command is also cached as null.
        if (SystemUtil.isWindows() && !CACHE.containsKey(cacheKey)) {
            // Key Name:    HKEY_LOCAL_MACHINE\SOFTWARE\NetBackup\CurrentVersion
            // Value Name:  AdminCMDPath
            // Value Type:  REG_SZ	//REG_DWORD	//REG_NONE
            // Value:    C:\Progra~1\VERITAS\NetBackup\bin\admincmd

            List<String> registryContent = SystemUtil.executeCommand("reg", "query", keyName, "/v", valueName);

            boolean keyFound = false;
            for (String content : registryContent) {
                String contentTrimmed = content.trim();
                if (keyName.equals(contentTrimmed)) {
                    keyFound = true;
                }
                if (keyFound && contentTrimmed.startsWith(valueName)) {
                    // Splitting into at most two parts keeps spaces inside the data: "AdminCMDPath
                    // REG_SZ    C:\Program Files\bin" gives type "REG_SZ" and value "C:\Program
                    // Files\bin".
                    String[] typeAndValue = contentTrimmed.substring(valueName.length()).trim().split("\\s+", 2);
                    if (typeAndValue.length == 1) {
                        CACHE.put(cacheKey, new Pair<>(typeAndValue[0].trim(), null));
                    } else if (typeAndValue.length == 2) {
                        CACHE.put(cacheKey, new Pair<>(typeAndValue[0].trim(), typeAndValue[1].trim()));
                    }
                    break;
                }
            }
            // If the key line appears but no matching value line follows, nothing is cached and
            // the next read queries again.
            if (!keyFound) {
                CACHE.put(cacheKey, null);
            }
        }
        return Optional.ofNullable(CACHE.get(cacheKey));
    }
}
