/*
 * Declares storage for deleted course ids and deleted training-camp ids: one insert for each kind
 * and a read of all rows of each kind.
 */
package com.calnozo.fit.db.dao;

import com.calnozo.fit.entity.model.DeletedMyWorkoutCourse;
import com.calnozo.fit.entity.model.DeletedMyWorkoutTrainingCamp;

import java.util.List;

public interface DeletedWorkoutDao {
  void insertCourse(DeletedMyWorkoutCourse course);

  void insertCamp(DeletedMyWorkoutTrainingCamp camp);

  List<DeletedMyWorkoutCourse> getAllCourses();

  List<DeletedMyWorkoutTrainingCamp> getAllCamps();
}
