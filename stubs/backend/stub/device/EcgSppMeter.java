/*
 * Stand-in for the FinlTop ECG meter over classic Bluetooth (SPP): an SppDevice whose protocol is
 * EcgMeter's (see there). Tests run with @Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class}).
 */
package stub.device;

public class EcgSppMeter implements SppDevice.Hook {
    public final SppDevice spp;
    public final EcgMeter meter = new EcgMeter();

    public EcgSppMeter(String name, String address) {
        spp = new SppDevice(name, address, this);
    }

    @Override
    public byte[] answer(byte[] in) {
        return meter.answer(in);
    }
}
