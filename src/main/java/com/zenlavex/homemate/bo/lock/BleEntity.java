/*
 * Parcelable that carries a BluetoothDevice, an int status and a MAC string between Android
 * components. Instances are built only from a Parcel through CREATOR.
 */
package com.zenlavex.homemate.bo.lock;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleEntity implements Parcelable {
    private BluetoothDevice bluetoothDevice;
    private int status = 0;
    private String mac;

    protected BleEntity(Parcel in) {
        // Reads must follow the write order in writeToParcel (device, status, mac); a mismatch
        // misreads every later field.
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.status = in.readInt();
        this.mac = in.readString();
    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bluetoothDevice,flags);
        dest.writeInt(status);
        dest.writeString(mac);
    }

    public static  final Parcelable.Creator<BleEntity> CREATOR=new Parcelable.Creator<BleEntity>(){
        public BleEntity createFromParcel(Parcel in) {
            return  new BleEntity(in);
        }
        public BleEntity[] newArray(int size) {
            return new BleEntity[size];
        }
    };

}
