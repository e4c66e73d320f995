package com.solmeno.gui.activity;

/**
 * for loading status
 */
public enum Status {

    /**
     * enum on loading
     */
    loading,
    /**
     * enum on loadingFailed
     */
    loadingFailed,
    /**
     * enum on loadingNoData
     */
    loadingNoData};
