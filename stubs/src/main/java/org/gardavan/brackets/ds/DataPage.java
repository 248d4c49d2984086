// Stand-in for the platform library org.gardavan.brackets.ds, which can't be had: only the members gosooz calls.
package org.gardavan.brackets.ds;

public class DataPage {
}
