package com.velravik.video.sdk.device.entity;

/**
 * 设备不规则画面布局信息
 */
public class IrregularLayoutInfo{
	private int rowNum;
	private int columnNum;
    private boolean supportLayoutChange;
    private boolean supportChannelChange;
    private int[] layoutInofs;
	
    
	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}
	
    public void setLayoutInofs(int[] layoutInofs) {
		this.layoutInofs = layoutInofs;
	}
    

	public boolean isSupportLayoutChange() {
		return supportLayoutChange;
	}

	public void setSupportLayoutChange(boolean supportLayoutChange) {
		this.supportLayoutChange = supportLayoutChange;
	}

	public boolean isSupportChannelChange() {
		return supportChannelChange;
	}

	public void setSupportChannelChange(boolean supportChannelChange) {
		this.supportChannelChange = supportChannelChange;
	}
	
	/**
	 * 不规则布局，获取矩阵
	 * @return 布局矩阵
	 */
	public int[][] getIrregularLayoutInfo(){
		int[][] ret = new int[rowNum][columnNum];
        // The outer loop runs over rowNum and indexes the first dimension of ret; the inner loop
        // runs over columnNum. layoutInofs is read row by row.
        for (int i = 0; i < rowNum; ++i) {
            for (int j = 0; j < columnNum; ++j) {
            	ret[i][j] = layoutInofs[i*columnNum + j];
            }
        }
		return ret;
	}
		
}
