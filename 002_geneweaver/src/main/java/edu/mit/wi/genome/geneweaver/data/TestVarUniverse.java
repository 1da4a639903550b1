package edu.mit.wi.genome.geneweaver.data;

/**
 * Generates a small universe of continuous vars and prints it.
 */
public class TestVarUniverse
{

  public TestVarUniverse() 
  {
    // The name given here is replaced by generate, so the vars print as var1 to var10.
    VarDescriptor dsc = new VarDescriptor("dummy");
    // Builds 10 continuous vars, each cloned from dsc.
    VarUniverse univ1 = VarUniverse.generate("Universe1", SIZE, dsc);
    univ1.print(System.out);
  }

  public static void main(String[] args)
  {
    TestVarUniverse test = new TestVarUniverse();
  }

  private final int SIZE = 10;

}
