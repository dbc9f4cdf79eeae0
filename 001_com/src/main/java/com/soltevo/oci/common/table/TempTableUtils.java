/*
 * Builds a connection-local in-memory table of ids for later queries on the same Connection to
 * join against. It drops any existing table, recreates it with one bigint primary-key column, then
 * fills it with multi-row INSERT statements.
 */
package com.soltevo.oci.common.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class TempTableUtils
{
    private TempTableUtils()
    {
        // util class
    }

    public static void createIdsTemporaryTableForJoin(Connection connection, String idTableName, Set<Long> ids, Logger logger) throws SQLException
    {
        // A null logger simply disables the SQL trace.
        boolean isDebug = logger != null && logger.isDebugEnabled();

        // Dropping first lets a repeated call on the same connection and name start from an empty
        // table.
        String sql = "DROP TEMPORARY TABLE IF EXISTS " + idTableName;
        if (isDebug) {
            logger.debug(sql + ';');
        }
        executeUpdateEx(connection, sql);

        sql = "CREATE TEMPORARY TABLE " + idTableName + " (objid bigint(20), primary key(objid)) engine=MEMORY";
        if (isDebug) {
            logger.debug(sql + ';');
        }
        executeUpdateEx(connection, sql);

        // An empty set leaves the table created but empty, so a join on it returns no rows.
        if (ids.size() == 0) {
            return;
        }

        populateTempTable(connection, idTableName, ids, logger);
    }

    private static void populateTempTable(Connection connection, String idTableName, Set<Long> ids, Logger logger) throws SQLException
    {
        boolean isDebug = logger != null && logger.isDebugEnabled();

        // Counts rows per INSERT, not characters: 45000 ids give statements of 20000, 20000 and
        // 5000 rows.
        final int MAX_LENGTH = 20000;
        Iterator it = ids.iterator();

        while (it.hasNext()) {
            int i = 0;
            StringBuilder insertStatement = new StringBuilder("INSERT INTO ").append(idTableName).append(" VALUES ");
            boolean first = true;
            while (i++ < MAX_LENGTH && it.hasNext()) {
                if (!first) {
                    insertStatement.append(',');
                }
                insertStatement.append('(').append(it.next()).append(')');
                first = false;
            }
            String sql = insertStatement.toString();
            if (isDebug) {
                logger.debug(sql + ';');
            }
            executeUpdateEx(connection, sql);
        }
    }

    private static void executeUpdateEx(Connection connection, String sql) throws SQLException
    {
        // The SQL carries no parameters, and the statement is closed after each update.
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            preparedStatement.executeUpdate();
        }
    }
}
