package unnamed;

public interface PageDataListener {
	void onPageDataReady(int mushafId, int suraId, PageData pageData);
}
