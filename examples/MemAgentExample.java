/*
 * Builds a small map holding an object type, a string array and a list of ids. It prints the ids,
 * the type and a parsed retention length, then reports MemAgent's shallow and deep sizes. One deep
 * size skips ObjectType and records per-class instance counts, so the program needs the agent
 * loaded.
 */
import com.seldania.commons.agent.MemAgent;
import com.seldania.commons.util.CollectionPrinter;
import com.seldania.sanscreen.types.ObjectType;
import com.soltevo.oci.common.util.TimeLength;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Measures a few objects with MemAgent; start it with the agent as the README shows.
 */
public class MemAgentExample {

    public static void main(String[] args) {
        List<Long> ids = Arrays.asList(42L, 7L, 19L);
        Map<String, Object> record = new HashMap<>();
        record.put("type", ObjectType.getByNameIgnoreCase("volume"));
        record.put("names", new String[] { "vol1", "vol2" });
        record.put("ids", ids);

        System.out.println("ids: " + CollectionPrinter.LONG.toString(ids));
        System.out.println("type: " + record.get("type") + ", retention: " + TimeLength.parse("1w 2d"));
        // A shallow size covers only the map object itself, not its entries or values.
        System.out.println("shallow size of the record map: " + MemAgent.shallowSize(record));
        System.out.println("deep size of the ids: " + MemAgent.deepSize(ids));

        // A TreeMap keeps the printed counts sorted by class name.
        Map<String, MemAgent.Count> counts = new TreeMap<>();
        // Passing ObjectType.class leaves the type object out of the total, which can then be
        // compared with the full deep size printed last.
        long withoutType = MemAgent.deepSize(record, null, Collections.singleton(ObjectType.class), counts);
        System.out.println("deep size of the record without its object type: " + withoutType);
        System.out.println("instances: " + counts);
        System.out.println("deep size of the record: " + MemAgent.deepSizeAsString(record) + " bytes");
    }
}
