/*
 * Holds one vehicle record's fields as strings behind read-only getters; the fields are
 * package-private, and nothing in this class assigns them.
 */
package param.com.dps;

public class Model {

 String vid, deviceid, vname, datetime, lat, lng, speed, accstatus;

 public String getVname() {
  return vname;
 }

 public String getVid() {
  return vid;
 }

 public String getDatetime() {
  return datetime;
 }

 public String getSpeed() {
  return speed;
 }

 public String getLat() {
  return lat;
 }

 public String getLng() {
  return lng;
 }

 public String getDeviceid() {
  return deviceid;
 }

 public String getAccstatus() {
  return accstatus;
 }


}
