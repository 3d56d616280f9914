package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.StuJoinInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;

import java.util.List;

public class CourseDetailResponse extends BaseResponse
{
	public CourseDetail data;
	
	/**
	 * Wraps the class details, the caller's join flag and the list of joined students.
	 */
	public class CourseDetail
	{
	// 培训班信息	training_class	课程详情
	public TrainingClassInfo training_class;
	// 学生是否参与此课程 0=否；1=是	is_join	int(11)
	public int is_join;
	// 核销二维表列表	student_joins	array	是否参与班课的学生列表
	public List<StuJoinInfo> student_joins;
	}
}
