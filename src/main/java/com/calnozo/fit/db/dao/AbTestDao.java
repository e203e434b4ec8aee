/*
 * Declares inserting an A/B-test row and observing, as LiveData, the row stored for one product
 * id.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.abtest.AbTestData;

/**
 * Stored A/B-test and base-config answers, one row per product id.
 */
public interface AbTestDao {
  void insert(AbTestData data);

  LiveData<AbTestData> getLiveByProductId(int productId);
}
