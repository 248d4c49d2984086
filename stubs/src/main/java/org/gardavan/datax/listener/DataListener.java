// Stand-in for the platform library org.gardavan.datax.listener, which can't be had: only the members gosooz calls.
package org.gardavan.datax.listener;

import java.util.List;

public interface DataListener<T> {
    void onData(T data);

    void onData(List<T> dataList);
}
