package com.seldania.commons.lang;

public interface Collector<I, O>
{
    /**
     * Returns the item taken from o; SeldaniaCollections.collect drops null results.
     */
    public I collect(O o);
}
