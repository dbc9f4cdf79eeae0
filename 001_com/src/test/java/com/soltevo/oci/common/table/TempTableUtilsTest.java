/*
 * Integration test for TempTableUtils.createIdsTemporaryTableForJoin against a live MariaDB
 * database reached through DriverManager. It fills a temporary item table with four rows, builds
 * the tmp_ids table from sets of ids, and checks both the row count and which item names an inner
 * join finds. Calling the method again with the same table name replaces the earlier contents, and
 * an empty set leaves an empty table. Temporary tables belong to their connection, so every step
 * must use the one connection opened here.
 */
package com.soltevo.oci.common.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.seldania.commons.table.DbConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB server that .ci/run starts, on the host named by OCI_MYSQL_HOST, with
 * the database and account that .ci/run creates.
 */
class TempTableUtilsTest
{
    @Test
    void tableHoldsTheGivenIdsAndJoinsOnThem() throws SQLException
    {
        // The assertion message ties a null host to the OCI_MYSQL_HOST variable, so a missing
        // setting fails here rather than as a bad URL.
        assertNotNull(DbConfig.MYSQL_HOST_DEFAULT_VALUE, "OCI_MYSQL_HOST is not set");
        String url = "jdbc:mariadb://" + DbConfig.MYSQL_HOST_DEFAULT_VALUE + "/oci_test";
        try (Connection connection = DriverManager.getConnection(url, "oci_test", "oci_test")) {
            executeUpdate(connection, "CREATE TEMPORARY TABLE item (objid bigint, name varchar(20))");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO item VALUES (?, ?)")) {
                // Ids 3, 20004 and 24999 fall inside the first id set 0..24999 and 30000 falls
                // outside it, so the first join should find three names.
                for (long id : new long[] { 3, 20004, 24999, 30000 }) {
                    insert.setLong(1, id);
                    insert.setString(2, "item" + id);
                    insert.executeUpdate();
                }
            }

            // 25,000 ids take two INSERT batches, of 20,000 and 5,000
            Set<Long> ids = LongStream.range(0, 25000).boxed().collect(Collectors.toSet());
            // A null logger is passed here and a DEBUG logger in the next call, so both the logged
            // and the unlogged path run.
            TempTableUtils.createIdsTemporaryTableForJoin(connection, "tmp_ids", ids, null);

            assertEquals(25000, count(connection));
            // Names sort as strings, so item20004 comes before item3.
            assertEquals(List.of("item20004", "item24999", "item3"), joinedNames(connection));

            Logger logger = Logger.getLogger(TempTableUtilsTest.class);
            logger.setLevel(Level.DEBUG);
            // Of 3, 30000 and 77, only 3 and 30000 match items. The count of 3 shows the 25,000
            // earlier ids were replaced, not added to.
            TempTableUtils.createIdsTemporaryTableForJoin(connection, "tmp_ids", new HashSet<>(List.of(3L, 30000L, 77L)), logger);

            assertEquals(3, count(connection));
            assertEquals(List.of("item3", "item30000"), joinedNames(connection));

            // An empty set still leaves a queryable table, since the COUNT(*) below succeeds and
            // finds no rows.
            TempTableUtils.createIdsTemporaryTableForJoin(connection, "tmp_ids", Collections.<Long>emptySet(), null);

            assertEquals(0, count(connection));
        }
    }

    private static void executeUpdate(Connection connection, String sql) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        }
    }

    /**
     * COUNT(*) always returns exactly one row, so the result of next() is not checked.
     */
    private static long count(Connection connection) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM tmp_ids");
             ResultSet resultSet = statement.executeQuery()) {
            resultSet.next();
            return resultSet.getLong(1);
        }
    }

    /**
     * Collects item names that have an id in tmp_ids, ordered by name so the list compares stably.
     * An id with no matching item adds nothing.
     */
    private static List<String> joinedNames(Connection connection) throws SQLException
    {
        List<String> names = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT i.name FROM item i JOIN tmp_ids t ON t.objid = i.objid ORDER BY i.name");
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                names.add(resultSet.getString(1));
            }
        }
        return names;
    }
}
