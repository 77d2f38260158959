/*
 * Holds one course-list row; blankData 1 marks the trailing empty row.
 */
package travel.itours.kokufu.kr;

public class NaviItemBean {
	public String cource_name = "";
	public String id = "";
	public String description = "";
	public double per = 0;
	public int blankData = 0;

	public NaviItemBean() {
	}

}
