package api;

import com.garveto.jinyong.to.SearchResultTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 搜索接口
 */


public interface SearchApi {
    /**
     * 搜索
     *
     * @param keyword 搜索关键字
     * @param type    搜索类型
     * @param page    页数
     * @param num     每页条数
     */
    @GET("search")
    Observable<Response<SearchResultTo>> search(@Query("keyword") String keyword, @Query("type") String type, @Query("page") int page, @Query("num") int num);
}
